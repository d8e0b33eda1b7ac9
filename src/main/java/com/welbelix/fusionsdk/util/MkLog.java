package com.welbelix.fusionsdk.util;

import android.util.Log;

/**
 * The fusion layer's log, under one tag. A null message is logged as "null".
 */
public final class MkLog {

    private static final String TAG = "MkLog";

    private MkLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
