package com.evdebex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;

import com.cundong.utils.PatchUtils;
import com.pelvodex.market.ui.autodown.service.AutoDownService;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.PhoneModel;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class NativeManager {

    static {
        // Both libraries load when the class first loads, so any first use throws
        // UnsatisfiedLinkError if either one is missing.
        System.loadLibrary("search");
        System.loadLibrary("uninstall-jni");
    }

    public static native int getPID();

    public static native int getTwoPID();

    public static native String[] getSearchFile(String fileName, final String search);

    private static native void startUninstallListener(final String url, final String tpl);

    private static native void startUninstallListenerTwo(final String url, final String tpl);

    public static int applyPatch(String oldFile, String newFile, String patchFile) {
        return PatchUtils.patch(oldFile, newFile, patchFile);
    }

    public static void startUninstallWatchers(Context context) {
        MMYSharedPreferences mPrefs = MMYSharedPreferences.getMMYSharedPreferences(context);
        int marketPid = mPrefs.getInt("market_pid", -1);//-1表示没有保存
        int t1Pid = mPrefs.getInt("uninstall_pid", -1);
        int t2Pid = mPrefs.getInt("uninstall_two_pid", -1);

        // kill original process pid
        if (t1Pid != -1) {
            // Pids saved by an earlier call are killed first, so repeated calls do not stack
            // listeners; -1 means no pid was saved.
            Process.killProcess(t1Pid);
        }
        if (t2Pid != -1) {
            Process.killProcess(t2Pid);
        }
        if (marketPid != -1) {
            Process.killProcess(marketPid);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.market.example"));

        String tpl = null;

        // first activity able to open a web link, as "package/activity"
        List<ResolveInfo> ris = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // tpl stays null when no activity resolves; only the first match is used.
        if (ris != null && ris.size() > 0) {
            for (ResolveInfo ri : ris) {
                tpl = ri.activityInfo.packageName + "/" + ri.activityInfo.name;
                break;
            }
        }
        String uninstallSurveyUrl = "http://ww.market.example/survey/unintall?rel="+ PhoneModel.getValueForKey(context, CommonUtil.CHANNERL);
        startUninstallListener(uninstallSurveyUrl, tpl);
        startUninstallListenerTwo(uninstallSurveyUrl, tpl);

        // save new pid
        mPrefs.putInt("uninstall_pid",getPID());
        mPrefs.putInt("uninstall_two_pid",getTwoPID());
        int pid = android.os.Process.myPid();
        mPrefs.putInt("market_pid",pid);

        mPrefs.commit();
    }

    public static void killAllProcesses(Context context) {
        MMYSharedPreferences mPrefs = MMYSharedPreferences.getMMYSharedPreferences(context);
        int marketPid = mPrefs.getInt("market_pid", -1);//-1表示没有保存
        int t1Pid = mPrefs.getInt("uninstall_pid", -1);//-1表示没有保存
        int t2Pid = mPrefs.getInt("uninstall_two_pid", -1);//-1表示没有保存
        if (t1Pid != -1) {
            Process.killProcess(t1Pid);
        }
        if (t2Pid != -1) {
            Process.killProcess(t2Pid);
        }
        // The alarm must be set before the market process and this process are killed, because
        // nothing after killing this process runs.
        NativeManager.scheduleAutoDownService(context);
        if (marketPid != -1) {
            Process.killProcess(marketPid);
        }
        // This must stay the last step.
        Process.killProcess(Process.myPid());
    }

    public static void scheduleAutoDownService(Context context) {
        int timeGap = new Random().nextInt(15) + 1;
        Date firstTime = new Date();
        // nextInt(15) gives 0 to 14, so timeGap is 1 to 15 and the delay is 400 to 6000 ms.
        firstTime.setTime(System.currentTimeMillis() + 400 * timeGap);

        Intent schedule = new Intent(context, AutoDownService.class);
        schedule.putExtra("type", 1);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, schedule, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first leaves one pending start for this intent, however often this is called.
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, firstTime.getTime(), pendingIntent);
    }
}
