/*
 * Sets resumeCheckPending before asking appHelper to install the APK at apkPath, so the flag is
 * already true during that call.
 */
package com.pelvodex.market.ui.packageManger;

class ResumeInstallRunnable implements Runnable {
    final NewUnMpkActivity activity;

    ResumeInstallRunnable(NewUnMpkActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.resumeCheckPending = true;
        activity.appHelper.installApk(activity, activity.apkPath);
    }
}
