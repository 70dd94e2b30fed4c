package com.privomex.android.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具。
 * Times from the server are Unix timestamps in seconds, as text; dates are shown in the default
 * time zone.
 */
public class TimeUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private TimeUtil() {
    }

    /**
     * A live course time to seconds: a timestamp in seconds as it is, or a date written
     * "yyyy-MM-dd HH:mm[:ss]" or "yyyy/MM/dd HH:mm[:ss]". 0 when it is neither.
     */
    public static long getSpritStringToDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String text = time.trim();
        if (TextUtils.isDigitsOnly(text)) {
            return Long.parseLong(text);
        }
        text = text.replace('/', '-');
        for (String pattern : new String[]{DATE_TIME, "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime() / 1000;
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" (as formateTime writes it) to milliseconds; 0 when it is not such a date.
     */
    public static long getStringToDate(String time) {
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 时间戳（秒）转 "yyyy-MM-dd HH:mm:ss"，例如 "0" 在 UTC 下为 "1970-01-01 00:00:00"
     */
    public static String formateTime(String seconds) {
        return format(seconds, DATE_TIME);
    }

    /**
     * 时间戳（秒）转 "yyyy-MM-dd HH:mm"
     */
    public static String formateTimeSecond(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * 时间戳（秒）转当天时刻 "HH:mm:ss"
     */
    public static String formateHHMMSSTime(String seconds) {
        return format(seconds, "HH:mm:ss");
    }

    /**
     * 列表中的时间：时间戳（秒）转 "yyyy-MM-dd HH:mm"
     */
    public static String getTime(String dateline) {
        return format(dateline, "yyyy-MM-dd HH:mm");
    }

    private static String format(String seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(seconds.trim()) * 1000));
    }

    /**
     * 秒数转计时文字："mm:ss"，满一小时为 "HH:mm:ss"；例如 75 为 "01:15"，3725 为 "01:02:05"
     */
    public static String secToTime(long seconds) {
        long s = Math.max(seconds, 0);
        long hour = s / 3600;
        long minute = s / 60 % 60;
        long second = s % 60;
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

    /**
     * 毫秒数转播放时间，格式同 secToTime；例如 65000 为 "01:05"
     */
    public static String formatDurationForHMS(int millis) {
        return secToTime(millis / 1000);
    }
}
