/*
 * Uninstalls the phone tab's selected apps on a worker thread. With root, each package is removed
 * by a shell "pm uninstall <package>" command. The outcome goes out as a Message: arg1 7 on
 * success, 8 on failure, with the app name in obj. Afterwards the phone list and adapter are
 * rebuilt, and a refresh task carrying the waiting dialog is posted. Without root, an
 * EmptyOptionsTask gets the dialog and the app manager is asked to request an uninstall for each
 * package.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.AlertDialog;
import android.os.Message;

import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.packageManger.adapter.MobileInstalledAppDapter;

class MobileUninstallThread extends Thread {
    final MobileBottomClickListener owner;
    private final AlertDialog dialog;

    MobileUninstallThread(MobileBottomClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {

        boolean isOpenRoot = DeviceInfoFactory.create(owner.activity.getMyActivity()).checkRoot();
        owner.activity.rootChecked = isOpenRoot;
        if (isOpenRoot) {
            for (MyAppInfo tempAppInfo : MobileInstalledAppDapter.installedApps) {

                // Package com.example.app yields the command "pm uninstall com.example.app";
                // execute's boolean picks the success or failure message.
                String command = "pm uninstall " + tempAppInfo.getPackageName();
                boolean result = DeviceInfoFactory.create(owner.activity.getMyActivity()).execute(
                        command);
                Message msg = new Message();
                if (result) {
                    msg.arg1 = 7;
                    msg.obj = tempAppInfo.getAppName();
                    owner.activity.messageHandler.sendMessage(msg);

                } else {
                    msg.arg1 = 8;
                    msg.obj = tempAppInfo.getAppName();
                    owner.activity.messageHandler.sendMessage(msg);

                }
            }

            // The reload happens once, after all uninstalls, so the rebuilt list is what the
            // refresh task shows.
            MovePKActivity.mobileApps = owner.activity.mobileAppManager
                    .loadMobileApps(owner.activity.getMyActivity());
            MovePKActivity.mobileAdapter = new MobileInstalledAppDapter(owner.activity.getMyActivity(),
                    MovePKActivity.mobileApps);
            MovePKActivity.AdapterRefreshTask task = new MovePKActivity.AdapterRefreshTask(dialog);
            owner.activity.messageHandler.post(task);
        } else {
            owner.activity.messageHandler.post(new MovePKActivity.EmptyOptionsTask(dialog));
            for (MyAppInfo tempAppInfo : MobileInstalledAppDapter.installedApps) {
                owner.activity.appManager.notifyUninstallRequired(owner.activity.getMyActivity(),
                        tempAppInfo.getPackageName());
            }
        }
    }
}
