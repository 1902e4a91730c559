/*
 * Wraps android.util.Log and drops every message once the static isLog flag is cleared; a null
 * message prints as "null" through String.valueOf.
 */
package com.talnovel.dgx.utils;

import android.util.Log;

/**
 * Log工具，setLogAtt(false)后不再输出
 */
public class DMLog {

    private static final String DEFAULT_TAG = "DMLog";
    /**
     * Process-wide switch, read on every call and on by default.
     */
    private static boolean isLog = true;

    /**
     * 设置是否输出log
     */
    public static void setLogAtt(boolean log) {
        isLog = log;
    }

    public static void i(String tag, String msg) {
        if (isLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
