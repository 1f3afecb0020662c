// Replacement for xUtils 2's LogUtils (com.lidroid.xutils), which Maven Central does not serve: logs through
// android.util.Log with the calling class as the tag, as xUtils did.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static String tag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StackTraceElement caller = stack.length > 2 ? stack[2] : stack[stack.length - 1];
        String name = caller.getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        return name + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
    }

    public static void d(String content) {
        Log.d(tag(), String.valueOf(content));
    }

    public static void e(String content) {
        Log.e(tag(), String.valueOf(content));
    }

    public static void i(String content) {
        Log.i(tag(), String.valueOf(content));
    }
}
