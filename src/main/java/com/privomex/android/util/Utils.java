/*
 * Static helpers for an Android app: a tablet check, a holder for the process-wide Application,
 * device build info, and formatting of Unix timestamps in seconds into Chinese date text. getTime
 * is the entry point for relative times. It measures how old a timestamp is against the current
 * clock. Older ages go to formateTime or formateTimeLessOneYear, and ages of three to seven days
 * go through getStringToDateYYYY_MM_DD and getWeekOfDate. Every formatter uses the default locale
 * and time zone, and init must run before getApp.
 */
package com.privomex.android.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <pre>
 *     desc  : 各种工具类整合
 * </pre>
 */
public class Utils {
    /**
     * 判断是否为平板
     */
    public static boolean isPad(Context context){
        // Masks out only the size bits of screenLayout, so both large and xlarge screens count as
        // tablets while normal and small do not.
        return (context.getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private Utils() {
        // Throwing here blocks instantiation even through reflection; every member is used
        // statically.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private static Application sApplication;

    public static void init(@NonNull final Application app) {
        // A later call replaces the stored instance.
        sApplication = app;
    }

    public static Application getApp() {
        // Before any init call this throws instead of returning null.
        if (sApplication != null) return sApplication;
        throw new NullPointerException("u should init first");
    }

    /**
     * 获取安卓版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    //根据时间戳格式化时间
    public static String formatDate(long timeStamp) {
        String format = "yyyy.MM.dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The timestamp is in seconds, and multiplying by 1000 gives the milliseconds that
        // SimpleDateFormat reads from a Number; 86400 formats as 1970.01.02 in UTC.
        String date = sdf.format(timeStamp * 1000);
        return date;
    }

    public static String getTime(String time, boolean isLong) {
        String result = null;
        // The argument must be a decimal count of seconds; a non-numeric string throws
        // NumberFormatException.
        long longTime = Long.parseLong(time);
        long currentTime = System.currentTimeMillis();
        // 当前时间
        currentTime = currentTime / 1000;
        // 一年
        long halfAYear = 365 * 24 * 60 * 60;
        // 一周
        long oneWeek = 24 * 60 * 60 * 7;
        long threeDay = 3 * 24 * 60 * 60;
        // 两天
        long twoDay = 2 * 24 * 60 * 60;
        // 一天
        long oneDay = 24 * 60 * 60;
        // 一小时
        long oneHor = 60 * 60;
        // 一分钟
        long oneMinu = 60;

        // Age in seconds; a timestamp at or after the current second gives zero or less and ends
        // as 刚刚.
        long timeRange = currentTime - longTime;
        // The first two bands use if/else-if and the rest are separate ifs, but the ranges do not
        // overlap, so one branch sets result. halfAYear holds 365 days.
        if (timeRange >= halfAYear) {
            result = formateTime(time, isLong);
        } else if (timeRange >= oneWeek && timeRange < halfAYear) {
            result = formateTimeLessOneYear(time, isLong);
        }
        if (timeRange >= threeDay && timeRange < oneWeek) {
            SimpleDateFormat curTime = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Formatting to yyyy-MM-dd and parsing back gives that day's midnight for the
                // weekday lookup; if parsing throws, result stays null.
                Date curDate = curTime.parse(getStringToDateYYYY_MM_DD(time));
                result = getWeekOfDate(curDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (timeRange >= twoDay && timeRange < threeDay) {
            result = "前天";
        }
        if (timeRange < twoDay && timeRange >= oneDay) {
            result = "昨天";
        }
        if (timeRange < oneDay && timeRange >= oneHor) {
            // Integer division floors, so 5400 seconds gives 1小时前.
            result = timeRange / (oneHor) + "小时前";
        }
        if (timeRange < oneHor && timeRange >= oneMinu) {
            // Likewise 150 seconds gives 2分钟前.
            result = timeRange / oneMinu + "分钟前";
        }
        if (timeRange < oneMinu && timeRange > 0) {
            result = timeRange + "秒前";
        }
        if (timeRange <= 0) {
            result = "刚刚";
        }
        return result;
    }


    public static String formateTime(String time, boolean isLong) {
        SimpleDateFormat receiveFormat = null;
        // isLong picks the 年月日 pattern, otherwise a dashed one; time 0 gives 1970年01月01日 or
        // 1970-01-01 in UTC.
        if (isLong) {// 是否显示几日
            receiveFormat = new SimpleDateFormat(
                    "yyyy" + "年" + "MM" + "月" + "dd" + "日");
        } else {
            receiveFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        String str = null;
        long lastTime = Long.parseLong(time);
        str = receiveFormat.format(new Date(lastTime * 1000));
        return str;
    }

    /**
     * Same as formateTime but drops the year; getTime uses it only for ages from one week up to
     * 365 days.
     */
    public static String formateTimeLessOneYear(String time, boolean isLong) {
        SimpleDateFormat receiveFormat = null;
        if (isLong) {
            receiveFormat = new SimpleDateFormat("MM" + "月" + "dd" + "日");
        } else {
            receiveFormat = new SimpleDateFormat("MM-dd");
        }
        String str = null;
        long lastTime = Long.parseLong(time);
        str = receiveFormat.format(new Date(lastTime * 1000));
        return str;
    }

    public static String getStringToDateYYYY_MM_DD(String time) {

        // Gives the calendar day of a seconds timestamp in the form that getTime parses back into
        // a Date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str = null;
        long lastTime = Long.parseLong(time);
        str = sdf.format(new Date(lastTime * 1000));
        return str;
    }

    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
        // weekDays; Monday, value 2, gives 星期一.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];
    }
}
