/*
 * Handles package-added broadcasts for apps that belong to pending tasks. It strips the scheme
 * from the intent's data string to get the package name, then looks the name up in two shared maps
 * from Constants. A scored task is reported, may get an install-end report, is launched and
 * announced by broadcast; a deep task is reported, launched and removed from its map.
 */
package com.talvelor.suptask.view.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvelor.suptask.bean.TaskDetailBean;
import com.talvelor.suptask.util.Constants;
import com.talvelor.suptask.util.LogUtil;
import com.talvelor.suptask.util.PackageUtil;
import com.talvelor.suptask.util.ReportUtil;

public class InstallOverReceiver extends BroadcastReceiver {

    private String install_action = "android.intent.action.PACKAGE_ADDED";
    /**
     * Length of the "package:" prefix on the intent's data string.
     */
    private static final int PACKAGE_NAME_START_INDEX = 8;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("安装完成~1");
        System.out.println("InstallOverReceiver.onReceive");
        if (intent == null) {
            return;
        }
        if (intent.getAction().equals(install_action)) {
            String pkgName = intent.getDataString();
            if (pkgName != null && pkgName.length() > PACKAGE_NAME_START_INDEX) {
                // For "package:com.example.app" this leaves "com.example.app"; the length check
                // above makes sure the remaining name is not empty.
                pkgName = pkgName.substring(PACKAGE_NAME_START_INDEX);
                if (Constants.TASK_CAN_GET_SCORE.containsKey(pkgName)) {
                    LogUtil.d(pkgName + "2~安装完成");
                    LogUtil.d(pkgName + "3~安装完成");
                    TaskDetailBean.DataBean taskInfos = Constants.TASK_CAN_GET_SCORE.get(pkgName);
                    LogUtil.d(pkgName + "4~安装完成");
                    ReportUtil.taskStatistics(context, taskInfos, "2");
                    LogUtil.d(pkgName + "5~安装完成");
                    // The install-end report is sent only when the task type is set and is not
                    // "1".
                    if (!TextUtils.isEmpty(taskInfos.getTasktype()) && !"1".equalsIgnoreCase(taskInfos.getTasktype())) {
                        ReportUtil.installEndReport(context, taskInfos);
                    }
                    PackageUtil.runAPP(context, pkgName);
                    context.sendBroadcast(new Intent("com.talvelor.taskad.util.package.add"));
                }
                // This check is separate from the one above, so a package in both maps is reported
                // and launched twice.
                if (Constants.TASK_DEEP_TASK_MAP.containsKey(pkgName)) {
                    ReportUtil.taskStatistics(context, Constants.TASK_DEEP_TASK_MAP.get(pkgName), "2");
                    PackageUtil.runAPP(context, pkgName);
                    // Removing the entry makes a deep task react to its install only once; scored
                    // tasks stay in their map.
                    Constants.TASK_DEEP_TASK_MAP.remove(pkgName);
                }
            }
        }
    }
}
