/*
 * Collects egg-related log lines in a static in-memory buffer that starts with a fixed header, and
 * echoes them to standard output. Two switches act separately: FileLogger.enabled controls console
 * output, while this class's enabled flag controls whether lines reach the buffer. getLog hands
 * out the live buffer, so holders see later appends and the effect of clearLog.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.util.Log;

import com.pelvodex.market.util.FileLogger;

public class EggDebugLog {
    private static String lastError = null;
    public static boolean enabled = true;
    private static StringBuilder logBuffer = new StringBuilder(""
            + " * * * * * 蓝鲸电子市场金蛋日志  * * * * * "
            + "\n" + "获取金蛋遇到问题，可查看金蛋日志, "
            + "本功能记录获取金蛋的相关信息，主要解决不能成功获取金蛋的问题。"
            + "如果您获取金蛋还有问题的话，就截个异常信息图片告诉我们吧(*^__^*) ，  "
            + "世界因你精彩，蓝鲸点亮移动生活!" + "\n" + "主站: http://www.market.example  "
            + "\n" + "论坛 : http://bbs.market.example  "
            + "\n" + "技术QQ: 123456789 "
            + "\n" + "(注：金蛋日志是用来让我们帮助您解决问题的，不提倡经常查看.不然会卡死(*^__^*) 嘻嘻……)"
            + "\n");

    public static void clearLog() {
        // Removes everything, including the preset header, which nothing here restores afterwards.
        logBuffer.delete(0, logBuffer.length());
    }

    public static void log(String message) {
        if (FileLogger.enabled) {
            System.out.println(message);
        }
        if (enabled) {
            logBuffer.append(message + "\n");
        }
    }

    public static void logPair(String message, String extra) {
        if (FileLogger.enabled) {
            System.out.println(message + "  " + extra);
        }
        if (enabled) {
            logBuffer.append(message + "  " + extra + "\n");
        }
    }

    public static void logTriple(String one, String two, String three) {
        if (FileLogger.enabled) {
            System.out.println(one + "  " + two + "  " + three);
        }
        if (enabled) {
            logBuffer.append(one + "  " + two + "  " + three + "\n");
        }
    }

    public static void logException(String message, Throwable t) {
        if (FileLogger.enabled) {
            // Log.e uses the message as its tag; the buffer records only t.getMessage(), which
            // appears as "null" when the throwable has no message.
            Log.e(message, t.getMessage(), t);
            System.out.println(message + "  " + t);
        }
        if (enabled) {
            logBuffer.append(message + "  " + t.getMessage() + "\n");
        }
    }
    
    public static StringBuilder getLog(){
        return  logBuffer;
    }
}
