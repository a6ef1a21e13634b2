/*
 * Writes debug and info messages to Logcat under one fixed tag.
 */
package com.seldevo.lizhi.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    private static final String TAG = "lizhi";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
