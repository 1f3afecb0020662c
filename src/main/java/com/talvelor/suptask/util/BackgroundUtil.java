package com.talvelor.suptask.util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.List;

/**
 * Which app is in front: the SDK counts a task's play time only while the task's app is.
 */
public class BackgroundUtil {

    /** Before Lollipop: the top task of the activity manager. */
    public static boolean getRunningTask(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && packageName.equals(tasks.get(0).topActivity.getPackageName());
    }

    /** With usage access: the app used last in the past minute. */
    public static boolean getTopAppQ(Context context, String packageName) {
        return packageName.equals(topPackage(context));
    }

    /** Without usage access: a process of the app running in the foreground cgroup of the kernel. */
    public static boolean getLinuxCoreInfo(Context context, String packageName) {
        File[] files = new File("/proc").listFiles();
        if (files == null) {
            return false;
        }
        for (File dir : files) {
            if (!dir.getName().matches("\\d+")) {
                continue;
            }
            String cmdline = read(new File(dir, "cmdline")).trim();
            String cgroup = read(new File(dir, "cgroup"));
            if (packageName.equals(cmdline) && !cgroup.contains("bg_non_interactive")) {
                return true;
            }
        }
        return false;
    }

    /** Whether the launcher is in front. */
    public static boolean isHome(Context context) {
        String top = topPackage(context);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, 0)) {
            if (info.activityInfo.packageName.equals(top)) {
                return true;
            }
        }
        return false;
    }

    private static String topPackage(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 1000, now);
        UsageStats last = null;
        for (UsageStats s : stats) {
            if (last == null || s.getLastTimeUsed() > last.getLastTimeUsed()) {
                last = s;
            }
        }
        return last == null ? null : last.getPackageName();
    }

    private static String read(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath())).replace('\0', ' ');
        } catch (Exception e) {
            return "";
        }
    }
}
