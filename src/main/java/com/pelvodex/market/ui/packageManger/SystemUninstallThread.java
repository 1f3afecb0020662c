/*
 * Removes the selected system apps on a worker thread, backing each one up first. With root,
 * backupSystemApp runs for each app, and only a successful backup leads to deleteSystemApp under
 * /system/app/. One Message per app reports the outcome. The system list and adapter are then
 * reloaded, and a refresh task with the dialog is posted. Without root, the dialog goes to an
 * EmptyOptionsTask and a RefreshRunnable is posted to show the no-root dialog.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.AlertDialog;
import android.os.Message;

import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.packageManger.adapter.SystemInstalledAppDapter;

class SystemUninstallThread extends Thread {
    final SystemBottomClickListener owner;
    private final AlertDialog dialog;

    SystemUninstallThread(SystemBottomClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {

        boolean isOpenRoot = DeviceInfoFactory.create(owner.activity.getMyActivity()).checkRoot();
        owner.activity.rootChecked = isOpenRoot;
        if (isOpenRoot) {

            for (MyAppInfo tempAppInfo : SystemInstalledAppDapter.selectedApps) {
                // 先备份系统应用，备份成功才删除

                boolean result = DeviceInfoFactory.create(owner.activity.getMyActivity())
                        .backupSystemApp(tempAppInfo);
                Message msg = new Message();
                // There are three outcomes per app, each with the app name in obj. arg1 11 means
                // backup and delete both succeeded, 12 means the backup succeeded but the delete
                // failed, and 13 means the backup failed and nothing was deleted.
                if (result) {
                    boolean deleteResult = DeviceInfoFactory.create(owner.activity.getMyActivity())
                            .deleteSystemApp("/system/app/", tempAppInfo);
                    if (deleteResult) {
                        msg.arg1 = 11;
                        msg.obj = tempAppInfo.getAppName();
                        owner.activity.messageHandler.sendMessage(msg);
                    } else {
                        msg.arg1 = 12;
                        msg.obj = tempAppInfo.getAppName();
                        owner.activity.messageHandler.sendMessage(msg);
                    }
                } else {
                    msg.arg1 = 13;
                    msg.obj = tempAppInfo.getAppName();
                    owner.activity.messageHandler.sendMessage(msg);
                }
            }
            MovePKActivity.systemApps = owner.activity.mobileAppManager.loadSystemApps(owner.activity.getMyActivity());
            MovePKActivity.systemAdapter = new SystemInstalledAppDapter(owner.activity.getMyActivity(),
                    MovePKActivity.systemApps);
            MovePKActivity.AdapterRefreshTask task = new MovePKActivity.AdapterRefreshTask(dialog);
            owner.activity.messageHandler.post(task);
        } else {
            owner.activity.messageHandler.post(new MovePKActivity.EmptyOptionsTask(dialog));
            // Posted after the empty-options task on the same handler, so it runs second.
            owner.activity.messageHandler.post(new RefreshRunnable(this));
        }
    }
}
