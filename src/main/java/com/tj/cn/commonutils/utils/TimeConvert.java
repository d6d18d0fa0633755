/*
 * Formats epoch milliseconds as local time in the pattern yyyy-MM-dd HH:mm:ss; both methods return
 * the same text.
 */
package com.tj.cn.commonutils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换
 */
public class TimeConvert {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getTimeToString(long time) {
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads.
        return new SimpleDateFormat(PATTERN).format(new Date(time));
    }

    public static String getDateToString(long time) {
        return getTimeToString(time);
    }
}
