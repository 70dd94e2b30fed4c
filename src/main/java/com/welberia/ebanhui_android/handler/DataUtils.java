package com.welberia.ebanhui_android.handler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of list headers. The times come in seconds (a server's dateline) or in milliseconds (a time
 * taken on the device); a value of 10^11 or more is read as milliseconds.
 */
public class DataUtils {

    /**
     * The day, e.g. "2023.11.14" (the header text, and what rows of one day share).
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(toDate(time));
    }

    /**
     * The day and time, e.g. "2023-11-14 22:13".
     */
    public static String formatDate_(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(toDate(time));
    }

    private static Date toDate(long time) {
        return new Date(time >= 100000000000L ? time : time * 1000);
    }
}
