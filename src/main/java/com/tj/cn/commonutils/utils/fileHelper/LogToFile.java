/*
 * Logs an error to Logcat and appends "tag:msg" to log.txt; nothing reaches the file until
 * GetRawData.init has run.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.util.Log;

/**
 * 日志同时写入 log.txt
 */
public class LogToFile {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        GetRawData.getInstance().record("log", tag + ":" + msg);
    }
}
