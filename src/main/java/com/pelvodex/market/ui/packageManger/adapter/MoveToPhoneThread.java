/*
 * Worker thread that performs the move for one app and reports to the UI through the adapter's
 * handler3. With root, it opens /data/app permissions, decides the outcome with
 * appOperator.isCachedAt against /mnt/asec/, and rebuilds the SD app list on success. It then
 * sends a message tagged arg1 1 or 2 carrying the app name and posts AdapterRefreshTask with the
 * dialog. Without root, it posts EmptyOptionsTask and then either deletes through appOperator or
 * posts RefreshAfterMoveRunnable, depending on MovePKActivity.mobileLoaded. Both paths set
 * MovePKActivity's static pending-load flags.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.os.Message;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.bussiness.factory.StorageFactory;
import com.pelvodex.market.ui.packageManger.MovePKActivity;

class MoveToPhoneThread extends Thread {
    final MoveToPhoneListener owner;
    private final MyAppInfo app;
    private final AlertDialog dialog;

    MoveToPhoneThread(MoveToPhoneListener paramMoveToPhoneListener,
                      MyAppInfo paramKeyValue, AlertDialog paramAlertDialog) {
        this.owner = paramMoveToPhoneListener;
        this.app = paramKeyValue;
        this.dialog = paramAlertDialog;
    }

    @Override
    public void run() {
        // The root check is stored on the adapter's rootAvailable field before branching, so later
        // reads of that field see this result.
        this.owner.owner.adapter.rootAvailable = DeviceInfoFactory.create(this.owner.owner.adapter.context).hasRoot();
        if ( this.owner.owner.adapter.rootAvailable) {
            DeviceInfoFactory.create(this.owner.owner.adapter.context).runAsRoot("chmod 771 /data/app");
            boolean moved = this.owner.owner.adapter.appOperator.isCachedAt(this.owner.owner.adapter.context, this.app,"/mnt/asec/");
            Message localMessage = new Message();
            if (moved) {
                // The SD app list and a new adapter for it are built on this worker thread and
                // stored in MovePKActivity's static fields before the arg1 1 message is sent.
                MovePKActivity.sdApps = StorageFactory.create(this.owner.owner.adapter.context, 0).getSdApps(this.owner.owner.adapter.context);
                MovePKActivity.sdAdapter = new SDInstalledAppDapter(this.owner.owner.adapter.context, MovePKActivity.sdApps);
                localMessage.arg1 = 1;
                localMessage.obj = this.app.getAppName();
                this.owner.owner.adapter.handler3.sendMessage(localMessage);
                MovePKActivity.mobileLoadPending = true;
            } else {
                localMessage.arg1 = 2;
                localMessage.obj = this.app.getAppName();
                this.owner.owner.adapter.handler3.sendMessage(localMessage);
                if (this.app.isNeedUpdate()) {
                    this.owner.owner.adapter.appOperator.deleteFile(this.owner.owner.adapter.context, this.app.getPackageName());
                }
			}
			// This is queued on handler3 after the result message, so it runs after that message
			// on the handler's thread.
			this.owner.owner.adapter.handler3.post(new MovePKActivity.AdapterRefreshTask(this.dialog));
			return;
		}
        this.owner.owner.adapter.handler3.post(new MovePKActivity.EmptyOptionsTask(
                this.dialog));
        // mobileLoaded is consumed here: it is reset to false before the no-root dialog is posted.
        if (!MovePKActivity.mobileLoaded) {
            this.owner.owner.adapter.appOperator.deleteFile(this.owner.owner.adapter.context, app.getPackageName());
        } else {
            MovePKActivity.mobileLoaded = false;
            this.owner.owner.adapter.handler3.post(new RefreshAfterMoveRunnable(this, this.app));
        }
        MovePKActivity.mobileLoadPending = true;
        MovePKActivity.sdLoadPending = true;
    }
}
