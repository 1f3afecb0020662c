/*
 * Moves the SD tab's selected apps on a worker thread. With root, it opens read and execute on
 * /mnt/asec/ for others and calls appManager.moveToSdCard for each selected app. Each result is
 * reported as a Message: arg1 1 for success, 2 for failure, with the app name in obj. The SD list
 * and adapter are then reloaded, and a refresh task holding the dialog is posted. Without root, it
 * posts an EmptyOptionsTask with the dialog and asks the app manager to request a move for every
 * selected package.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.AlertDialog;
import android.os.Message;

import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.packageManger.adapter.SDInstalledAppDapter;

class SdMoveThread extends Thread {
    final SdBottomClickListener owner;
    private final AlertDialog dialog;

    SdMoveThread(SdBottomClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        boolean isOpenRoot = DeviceInfoFactory.create(owner.activity.getMyActivity()).checkRoot();
        owner.activity.rootChecked = isOpenRoot;
        if (isOpenRoot) {
            DeviceInfoFactory.create(owner.activity.getMyActivity()).execute(
                    "chmod o+rx /mnt/asec/");
            for (MyAppInfo tempAppInfo : SDInstalledAppDapter.selectedApps) {
                boolean isSuccess = owner.activity.appManager.moveToSdCard(
                        owner.activity.getMyActivity(), tempAppInfo, "/mnt/asec/");
                Message msg = new Message();
                if (isSuccess) {
                    msg.arg1 = 1;
                    msg.obj = tempAppInfo.getAppName();
                    owner.activity.messageHandler.sendMessage(msg);
                } else {
                    msg.arg1 = 2;
                    msg.obj = tempAppInfo.getAppName();
                    owner.activity.messageHandler.sendMessage(msg);
                }
            }
            // Reloading after the loop picks up the apps' new locations, and the adapter is
            // replaced before the refresh task is posted.
            MovePKActivity.sdApps = owner.activity.mobileAppManager.loadSdApps(owner.activity.getMyActivity());
            MovePKActivity.sdAdapter = new SDInstalledAppDapter(owner.activity.getMyActivity(),
                    MovePKActivity.sdApps);
            owner.activity.messageHandler.post(new MovePKActivity.AdapterRefreshTask(dialog));
        } else {
            owner.activity.messageHandler.post(new MovePKActivity.EmptyOptionsTask(dialog));
            for (MyAppInfo tempAppInfo : SDInstalledAppDapter.selectedApps) {
                owner.activity.appManager.notifyMoveRequired(owner.activity.getMyActivity(),
                        tempAppInfo.getPackageName());
            }
        }
    }
}
