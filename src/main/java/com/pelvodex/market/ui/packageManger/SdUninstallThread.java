/*
 * Uninstalls the SD tab's selected apps on a worker thread. With root, each package gets a "pm
 * uninstall <package>" shell command. A Message per app carries arg1 5 on success or 6 on failure,
 * with the app name in obj. The SD list and adapter are then reloaded, and a refresh task carrying
 * the waiting dialog is posted. Without root, the dialog goes to an EmptyOptionsTask and the app
 * manager is asked to request an uninstall for each selected package.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.AlertDialog;
import android.os.Message;

import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.packageManger.adapter.SDInstalledAppDapter;

class SdUninstallThread extends Thread {
    final SdBottomClickListener owner;
    private final AlertDialog dialog;

    SdUninstallThread(SdBottomClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {

        boolean isOpenRoot = DeviceInfoFactory.create(owner.activity.getMyActivity()).checkRoot();
        owner.activity.rootChecked = isOpenRoot;
        if (isOpenRoot) {
            for (MyAppInfo tempAppInfo : SDInstalledAppDapter.selectedApps) {
                // Each uninstall is a separate command, so one failure yields a 6 message for that
                // app and the loop moves on to the next.
                String command = "pm uninstall " + tempAppInfo.getPackageName();
                boolean result = DeviceInfoFactory.create(owner.activity.getMyActivity()).execute(
                        command);
                Message msg = new Message();
                if (result) {
                    msg.arg1 = 5;
                    msg.obj = tempAppInfo.getAppName();
                    owner.activity.messageHandler.sendMessage(msg);
                } else {
                    msg.arg1 = 6;
                    msg.obj = tempAppInfo.getAppName();
                    owner.activity.messageHandler.sendMessage(msg);
                }
            }
            MovePKActivity.sdApps = owner.activity.mobileAppManager.loadSdApps(owner.activity.getMyActivity());
            MovePKActivity.sdAdapter = new SDInstalledAppDapter(owner.activity.getMyActivity(),
                    MovePKActivity.sdApps);
            MovePKActivity.AdapterRefreshTask task = new MovePKActivity.AdapterRefreshTask(dialog);
            owner.activity.messageHandler.post(task);
        } else {
            owner.activity.messageHandler.post(new MovePKActivity.EmptyOptionsTask(dialog));
            for (MyAppInfo tempAppInfo : SDInstalledAppDapter.selectedApps) {
                owner.activity.appManager.notifyUninstallRequired(owner.activity.getMyActivity(),
                        tempAppInfo.getPackageName());
            }

        }
    }
}
