/*
 * Runs the phone tab's move action on its own thread. It first checks for root and records the
 * result on the activity. With root, others get read and execute access on /data/app before the
 * loop, and the mode is set back to 771 after it. In between, each selected app goes to
 * appManager.moveToInternal, and one Message per app reports the result to the activity's handler.
 * The phone list and adapter are then rebuilt, and a refresh task carrying the waiting dialog is
 * posted. Without root, the dialog goes to an EmptyOptionsTask and the app manager is asked, per
 * package, to request a move.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.AlertDialog;
import android.os.Message;

import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.packageManger.adapter.MobileInstalledAppDapter;

class MobileMoveThread extends Thread {
    final MobileBottomClickListener owner;
    private final AlertDialog dialog;

    MobileMoveThread(MobileBottomClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {

        boolean isOpenRoot = DeviceInfoFactory.create(owner.activity.getMyActivity()).checkRoot();
        owner.activity.rootChecked = isOpenRoot;
        if (isOpenRoot) {
            DeviceInfoFactory.create(owner.activity.getMyActivity()).execute(
                    "chmod o+rx /data/app");
            for (MyAppInfo tempAppInfo : MobileInstalledAppDapter.installedApps) {
                boolean isSuccess = owner.activity.appManager.moveToInternal(
                        owner.activity.getMyActivity(), tempAppInfo, "/data/app");
                Message msg = new Message();
                // arg1 3 marks a successful move and 4 a failure, with the app name in obj.
                // mobileLoadPending ends up reflecting only the last app: a success followed by a
                // failure leaves it false.
                if (isSuccess) {
                    MovePKActivity.mobileLoadPending = true;
                    msg.arg1 = 3;
                    msg.obj = tempAppInfo.getAppName();
                    owner.activity.messageHandler.sendMessage(msg);

                } else {
                    MovePKActivity.mobileLoadPending = false;

                    msg.arg1 = 4;
                    msg.obj = tempAppInfo.getAppName();
                    owner.activity.messageHandler.sendMessage(msg);

                }
            }
            DeviceInfoFactory.create(owner.activity.getMyActivity()).execute(
                    "chmod 771 /data/app");
            // 重新加载适配器
            MovePKActivity.mobileApps = owner.activity.mobileAppManager
                    .loadMobileApps(owner.activity.getMyActivity());
            // Reloading after the loop lets the new adapter reflect where the apps now live. The
            // adapter is replaced before the refresh task is posted.
            MovePKActivity.mobileAdapter = new MobileInstalledAppDapter(owner.activity.getMyActivity(),
                    MovePKActivity.mobileApps);

            MovePKActivity.AdapterRefreshTask task = new MovePKActivity.AdapterRefreshTask(dialog);
            owner.activity.messageHandler.post(task);
        } else {
            owner.activity.messageHandler.post(new MovePKActivity.EmptyOptionsTask(dialog));
            for (MyAppInfo tempAppInfo : MobileInstalledAppDapter.installedApps) {
                owner.activity.appManager.notifyMoveRequired(owner.activity.getMyActivity(),
                        tempAppInfo.getPackageName());
            }
        }
    }
}
