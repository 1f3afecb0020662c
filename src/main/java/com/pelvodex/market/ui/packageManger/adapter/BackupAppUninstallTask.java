/*
 * Uninstalls a system app in a background thread and reports the outcome through handler4. Before
 * anything else it stores the root check result in the adapter's shared rootAvailable field, and
 * backup and deletion are tried only when root is present. Each outcome with root sends one
 * Message, whose arg1 identifies the case and whose obj is the app name. Every path posts
 * follow-up work back to the handler's thread.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.os.Message;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.bussiness.factory.StorageFactory;
import com.pelvodex.market.ui.packageManger.MovePKActivity;

/**
 * Removes a system app with root. The app is deleted from /system/app/ only after backupApp
 * succeeds. If the backup fails, nothing is deleted, code 13 is sent and the waiting dialog is dismissed.
 */
class BackupAppUninstallTask extends Thread
{
    private final MyAppInfo records;
    private final AlertDialog waiting;
    final BackupAppUninstallListener parent;

    BackupAppUninstallTask(BackupAppUninstallListener parent, MyAppInfo records, AlertDialog waiting)
    {
        this.parent = parent;
        this.records = records;
        this.waiting = waiting;
    }

    @Override
    public void run()
    {
        this.parent.holder.adapter.rootAvailable = DeviceInfoFactory.create(this.parent.holder.adapter.context).hasRoot();
        if (this.parent.holder.adapter.rootAvailable)
        {
            // The app is backed up before it is removed from the system partition
            boolean found = this.parent.holder.adapter.appOperator.backupApp(this.parent.holder.adapter.context, this.records);
            Message msg = new Message();
            if (found)
            {
                // deleteApp is given the /system/app/ directory and the app record, and its
                // boolean result picks between arg1 11 and 12.
                boolean exists = DeviceInfoFactory.create(this.parent.holder.adapter.context).deleteApp("/system/app/", this.records);
                if (exists)
                {
                    // After a successful delete, the shared system app list is reloaded and a new
                    // adapter is built from it. Both are assigned to MovePKActivity statics from
                    // this background thread before the message is sent.
                    MovePKActivity.systemApps = StorageFactory.create(this.parent.holder.adapter.context, 0).getSystemApps(this.parent.holder.adapter.context);
                    MovePKActivity.systemAdapter = new SystemInstalledAppDapter(this.parent.holder.adapter.context, MovePKActivity.systemApps);
                    msg.arg1 = 11;
                    msg.obj = this.records.getAppName();
                    this.parent.holder.adapter.handler4.sendMessage(msg);
                } else
                {
                    msg.arg1 = 12;
                    msg.obj = this.records.getAppName();
                    this.parent.holder.adapter.handler4.sendMessage(msg);
                }
                // Both delete outcomes end with an AdapterRefreshTask holding the dialog, while
                // the failed-backup branch below only dismisses the dialog.
                Runnable fresh = new MovePKActivity.AdapterRefreshTask(waiting);
                this.parent.holder.adapter.handler4.post(fresh);
            } else
            {
                msg.arg1 = 13;
                msg.obj = this.records.getAppName();
                this.parent.holder.adapter.handler4.sendMessage(msg);
                this.parent.holder.adapter.handler4.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        waiting.dismiss();
                    }
                });
            }
        } else
        {
            // Without root, neither backup nor delete runs: EmptyOptionsTask and then the list
            // refresh are posted, and they run in posting order.
            Runnable relaod = new MovePKActivity.EmptyOptionsTask(waiting);
            this.parent.holder.adapter.handler4.post(relaod);
            Runnable update = new BackupAppUninstallDoneRunnable(this);
            this.parent.holder.adapter.handler4.post(update);
        }
    }
}
