/*
 * Logs under the tag ZyLog: showLog at debug level, and the error methods at error level,
 * showException adding the stack trace.
 */
package com.evrimex.core.util.common;

import android.util.Log;

public final class ZyLog {

    public static final String TAG = "ZyLog";

    public static void showLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void showError(String msg) {
        Log.e(TAG, msg);
    }

    public static void showException(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
