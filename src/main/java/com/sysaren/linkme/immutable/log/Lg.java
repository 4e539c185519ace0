package com.sysaren.linkme.immutable.log;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log that writes every message under one tag.
 */
public class Lg {

    private static final String TAG = "LinkMe";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
