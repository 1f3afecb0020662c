/*
 * Static logging helper that sends messages to the Android log under one fixed tag when isLoggable
 * is set, and can also append them to hourly text files in a log directory. The level methods (w,
 * e, d, i, v, fd) and the saveException/saveThrowable helpers all pass into log(). log() writes to
 * logcat first and then, if the file switches are on, calls writeLogtoFile. Creating a new hourly
 * file runs tyrDeleteFile, which uses getDateBefore to delete files older than the retention
 * window from the same directory.
 */
package com.pelvodex.market.util;

import android.util.Log;

import com.pelvodex.market.ui.CrashApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogCat {
    public final static String tag = "mumayitest";
    /**
     * Read once when the class is initialized; being public and non-final it can be changed later,
     * and while it is false log() returns before both logcat and file output.
     */
    public static boolean isLoggable = CrashApplication.isBug;
    private static Boolean MYLOG_WRITE_TO_FILE_W = false;// 日志写入文件开关
    private static Boolean MYLOG_WRITE_TO_FILE_E = MYLOG_WRITE_TO_FILE_W; // 日志写入文件开关
    private static Boolean MYLOG_WRITE_TO_FILE = MYLOG_WRITE_TO_FILE_W; // 日志文件总开关
    private static Boolean MYLOG_WRITE_TO_FILE_D = MYLOG_WRITE_TO_FILE; // 日志写入文件开关
    private static Boolean MYLOG_WRITE_TO_FILE_I = MYLOG_WRITE_TO_FILE_D; // 日志写入文件开关
    private static Boolean MYLOG_WRITE_TO_FILE_V = MYLOG_WRITE_TO_FILE_I; // 日志写入文件开关
    public static String MYLOG_PATH_SDCARD_DIR = Constant.DOWN_FILE_LOG; // 日志文件在sdcard中的路径
    /**
     * Retention window used by getDateBefore; files dated on or before today minus this many days
     * are deleted by tyrDeleteFile.
     */
    private static int SDCARD_LOG_FILE_SAVE_DAYS = 7;// sd卡中日志文件的最多保存天数
    private static String MYLOGFILEName = "Log.txt";// 本类输出的日志文件名称
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 日志的输出格式
    /**
     * Produces one file per hour; this stamp followed by MYLOGFILEName gives the 20-character name
     * that tyrDeleteFile expects.
     */
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd_HH");// 日志文件格式

    /**
     * Every level method ignores its tag argument and passes the class tag, so logcat shows the
     * fixed tag both as the log tag and as the prefix before " - > ".
     */
    public static void w(String tag, String msg) { // 警告信息
        log(LogCat.tag, msg, 'w');
    }

    public static void e(String tag, String msg) { // 错误信息
        log(LogCat.tag, msg, 'e');
    }

    /**
     * Passes the Throwable itself so log() can hand it to Log.e, which makes logcat print its
     * stack trace.
     */
    public static void e(String tag, Throwable tr) { // 错误信息
        log(LogCat.tag, tr, 'e');
    }

    public static void d(String tag, String msg) {// 调试信息
        log(LogCat.tag, msg, 'd');
    }

    public static void i(String tag, String msg) {
        log(LogCat.tag, msg, 'i');
    }

    public static void v(String tag, String msg) {
        log(LogCat.tag, msg, 'v');
    }

    private static void log(String tag, Object msg, char level) {
        // A null message becomes an empty string before any other step, so the concatenations and
        // msg.toString() below never see null.
        if (msg == null)
            msg = "";
        if (!LogCat.isLoggable)
            return;

        if ('w' == level) {
            Log.w(LogCat.tag, tag + "\n - > " + msg);
        } else if ('d' == level) {
            Log.d(LogCat.tag, tag + "\n - > " + msg);
        } else if ('i' == level) {
            Log.i(LogCat.tag, tag + "\n - > " + msg);
        } else if ('v' == level) {
            Log.v(LogCat.tag, tag + "\n - > " + msg);
        } else if ('e' == level) {
            // A Throwable reaches here only through e(String, Throwable); its message goes into
            // the text and the object itself goes to Log.e for the trace.
            if (msg instanceof java.lang.Throwable) {
                java.lang.Throwable p_th = (java.lang.Throwable) msg;
                Log.e(LogCat.tag, tag + "\n - > " + p_th.getMessage(), p_th);
            } else {
                Log.e(LogCat.tag, tag + "\n - > " + msg);
            }
        }


        // File output is gated twice: first the master switch, then the per-level switch copied
        // into it by the switch statement decides whether this message is written.
        if (MYLOG_WRITE_TO_FILE) {
            // LOG写入文件开关
            switch (level) {
                case 'd':
                    MYLOG_WRITE_TO_FILE = MYLOG_WRITE_TO_FILE_D;
                    break;
                case 'e':
                    MYLOG_WRITE_TO_FILE = MYLOG_WRITE_TO_FILE_E;
                    break;
                case 'i':
                    MYLOG_WRITE_TO_FILE = MYLOG_WRITE_TO_FILE_I;
                    break;
                case 'v':
                    MYLOG_WRITE_TO_FILE = MYLOG_WRITE_TO_FILE_V;
                    break;
                case 'w':
                    MYLOG_WRITE_TO_FILE = MYLOG_WRITE_TO_FILE_W;
                    break;
            }
            if (MYLOG_WRITE_TO_FILE) {
                if (msg instanceof java.lang.Throwable) {
                    // For a Throwable the file gets the full stack trace text from
                    // Log.getStackTraceString, not just its message.
                    writeLogtoFile(String.valueOf(level), LogCat.tag, Log.getStackTraceString((java.lang.Throwable) msg));
                } else {
                    writeLogtoFile(String.valueOf(level), LogCat.tag, msg.toString());
                }
            }
        }
    }


    /**
     * Appends one line "timestamp    level    tag    text" to the file for the current hour,
     * creating the directory and the file on demand.
     */
    private static void writeLogtoFile(String logtype, String tag, String text) {// 新建或打开日志文件
        Date nowtime = new Date();
        String dateNowStr = logfile.format(nowtime);
        String needWriteFiel = myLogSdf.format(nowtime);
        String needWriteMessage = needWriteFiel + "    " + logtype + "    " + tag + "    " + text;
        File dirPath = new File(MYLOG_PATH_SDCARD_DIR);
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        File file = new File(MYLOG_PATH_SDCARD_DIR, dateNowStr + MYLOGFILEName);
        // Pruning runs only when a new hourly file is created, so at most once per hour of logging
        // rather than on every write.
        if (!file.exists()) {
            try {
                file.createNewFile();
                tyrDeleteFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileWriter filerWriter;

        try {
            // Opened in append mode so earlier lines of the same hour are kept; an IOException is
            // printed and the message is dropped.
            filerWriter = new FileWriter(file, true);
            BufferedWriter bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
            bufWriter.close();
            filerWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /***
     * 根据日志保存最大天数删除日志文件
     */
    public static void tyrDeleteFile() {
        // getDateBefore returns yyyy-MM-dd_HH; removing dashes and keeping 8 characters gives a
        // yyyyMMdd number, so dates compare as plain longs.
        String unixDate = getDateBefore().replace("-", "");
        long son = Long.valueOf(unixDate.substring(0, 8));
        long parent;
        File[] lists = new File(LogCat.MYLOG_PATH_SDCARD_DIR).listFiles();
        if (lists != null) {
            for (int i = 0; i < lists.length; i++) {
                // 判断文件名是否符合要求
                String name = lists[i].getName();
                // The sample name fixes the expected length at 20 characters; any other entry in
                // the directory, including unrelated files, is deleted.
                if (name.length() != "2010-07-07_20Log.txt".length()) {
                    lists[i].delete();
                    continue;
                }
                name = name.replace("-", "");
                // 判断文件名是否符合要求
                boolean valid = true;
                // After dashes are removed the first 8 characters must all be digits; otherwise
                // the file is deleted and skipped.
                for (int j = 0; j < 8 && valid; j++) {
                    if (name.charAt(j) < '0' || name.charAt(j) > '9') {
                        valid = false;
                        lists[i].delete();
                        continue;
                    }
                }
                if (!valid) {
                    continue;
                }
                // 判断文件创建时间是否符合要求
                parent = Long.valueOf(name.substring(0, 8));
                // With a 7-day window, a file dated seven days back has parent equal to son and is
                // deleted; one dated six days back has a larger number and is kept.
                if (son >= parent) {
                    lists[i].delete();
                }
            }
        }

    }

    private static String getDateBefore() {
        Date nowtime = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(nowtime);
        // Calendar is lenient by default, so subtracting 7 from day 3 rolls back into the previous
        // month instead of failing.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - SDCARD_LOG_FILE_SAVE_DAYS);
        return logfile.format(now.getTime());
    }

    /***
     * 记录捕获到的Exception
     */
    public static void saveException(Exception e) {
        // The stack trace is flattened into a String, so log() takes its non-Throwable path and
        // the label becomes the prefix before the trace.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        log("saveException", sw.toString(), 'e');
    }

    /***
     * 记录捕获到的Exception
     */
    public static void saveException(String title, Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        // The caller's title is put in front of the label so entries from different call sites can
        // be told apart.
        log(title + ": saveException", sw.toString(), 'e');
    }

    public static void saveThrowable(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        log("saveThrowable", sw.toString(), 'e');
    }

    public static void fd(String t, String msg) {

        // Delegates to d, so it passes the same isLoggable check and the debug file switch.
        d(t, msg);
    }
}
