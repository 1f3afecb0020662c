package com.talvelor.suptask.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the task SDK: the day of the log file, the time of a log line, and a countdown.
 */
public class SdkDateUtil {

    /** Today as yyyy-MM-dd: the name of the day's log file. */
    public static String getTodayData() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Date and time of a log line. */
    public static String getChangeTimeFormat(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /** A number of seconds as HH:mm:ss. */
    public static String changeSecond(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
