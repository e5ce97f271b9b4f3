/*
 * Writes to Android Log under the MobileAuth tag; setEnabled flips a volatile flag, checked on
 * each debug call, so a change takes effect across threads.
 */
package com.mobile.auth.util;

import android.util.Log;

/**
 * SDK日志：调试日志需打开，警告和错误总是输出
 */
public class SdkLogger {
    private static final String TAG = "MobileAuth";
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        SdkLogger.enabled = enabled;
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
