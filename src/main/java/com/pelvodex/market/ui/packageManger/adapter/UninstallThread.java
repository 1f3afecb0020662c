/*
 * Worker thread that removes one app and reports to the UI through the adapter's handler3. With
 * root, it runs pm uninstall for the package as root, rebuilds the SD app list on success, sends a
 * message tagged arg1 5 on success or 6 on failure carrying the app name, and then posts
 * AdapterRefreshTask with the dialog. Without root, it posts EmptyOptionsTask, calls
 * appOperator.deleteKey for the package and sets MovePKActivity.sdLoadPending.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.os.Message;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.bussiness.factory.StorageFactory;
import com.pelvodex.market.ui.packageManger.MovePKActivity;

class UninstallThread extends Thread {
    final UninstallListener owner;
    private final MyAppInfo app;
    private final AlertDialog dialog;

    UninstallThread(UninstallListener paramUninstallListener,
                    MyAppInfo paramKeyValue, AlertDialog paramAlertDialog) {
        this.owner = paramUninstallListener;
        this.app = paramKeyValue;
        this.dialog = paramAlertDialog;
    }

    @Override
    public void run() {
        this.owner.owner.adapter.rootAvailable = DeviceInfoFactory.create(this.owner.owner.adapter.context).hasRoot();
        if (this.owner.owner.adapter.rootAvailable) {
            // For example, for package com.example.app the command is "pm uninstall
            // com.example.app"; success is taken from runAsRoot's boolean result.
            String cmd = "pm uninstall " + app.getPackageName();
            boolean uninstalled = DeviceInfoFactory.create(this.owner.owner.adapter.context).runAsRoot(cmd);
            Message localMessage = new Message();
            if (uninstalled) {
                // The list refresh runs on this worker thread and writes MovePKActivity's static
                // fields before the success message is sent.
                MovePKActivity.sdApps = StorageFactory.create(this.owner.owner.adapter.context, 0).getSdApps(this.owner.owner.adapter.context);
                MovePKActivity.sdAdapter = new SDInstalledAppDapter(this.owner.owner.adapter.context, MovePKActivity.sdApps);
                localMessage.arg1 = 5;
                localMessage.obj = app.getAppName();
                this.owner.owner.adapter.handler3.sendMessage(localMessage);
            } else {
                localMessage.arg1 = 6;
                localMessage.obj = app.getAppName();
                this.owner.owner.adapter.handler3.sendMessage(localMessage);
            }
            this.owner.owner.adapter.handler3.post(new MovePKActivity.AdapterRefreshTask(this.dialog));
            return;
        }
        this.owner.owner.adapter.handler3.post(new MovePKActivity.EmptyOptionsTask(
                this.dialog));
        this.owner.owner.adapter.appOperator.deleteKey(this.owner.owner.adapter.context, app.getPackageName());
        MovePKActivity.sdLoadPending = true;
    }
}
