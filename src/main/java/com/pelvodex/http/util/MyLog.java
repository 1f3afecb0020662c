/*
 * Wraps android.util.Log so every message goes out under the single tag "httpUtil", with the
 * caller's tag moved into the message text; the public isLoggable flag switches the level methods
 * on or off.
 */
package com.pelvodex.http.util;

import android.util.Log;

public class MyLog {

    public static final String tag = "httpUtil";

    public static boolean isLoggable = true;

    public static void v(String tag, String msg) {
        if (isLoggable) {
            // MyLog.tag needs the qualifier because the parameter tag shadows the field; v("Net",
            // "ok") logs "Net\n - > ok".
            Log.v(MyLog.tag, tag + "\n - > " + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isLoggable) {
            Log.d(MyLog.tag, tag + "\n - > " + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isLoggable) {
            Log.i(MyLog.tag, tag + "\n - > " + msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isLoggable) {
            Log.w(MyLog.tag, tag + "\n - > " + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isLoggable) {
            Log.e(MyLog.tag, tag + "\n - > " + msg);
        }
    }

    public static void e(String tag, Throwable e) {
        // This overload does not check isLoggable, and it passes the Throwable on so its stack
        // trace is logged.
        Log.e(MyLog.tag, tag + "\n -> " + e.getMessage(), e);
    }


}
