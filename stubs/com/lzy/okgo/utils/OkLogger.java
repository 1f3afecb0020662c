// Replacement for OkGo 3's OkLogger (com.lzy.okgo): logs a caught exception.
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {

    private static final String TAG = "OkGo";

    public static void printStackTrace(Throwable t) {
        if (t != null) {
            Log.w(TAG, t.toString(), t);
        }
    }
}
