/*
 * Runs an app backup off the UI thread. It first stores whether the device has root in the
 * adapter's shared rootAvailable field, and that result picks the path. With root it calls
 * backupApp and sends the result to handler4: arg1 9 on success or 10 on failure, with the app
 * name as obj. It then posts an AdapterRefreshTask carrying the waiting dialog. Without root no
 * backup is tried: it posts an EmptyOptionsTask and then a BackupAppBackupDoneRunnable, which run
 * in that order on the handler's thread.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.os.Message;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.ui.packageManger.MovePKActivity;

class BackupAppBackupTask extends Thread
{
    private final MyAppInfo records;
    private final AlertDialog waiting;
    final BackupAppBackupListener parent;

    BackupAppBackupTask(BackupAppBackupListener parent, MyAppInfo records, AlertDialog waiting)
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
            boolean found = this.parent.holder.adapter.appOperator.backupApp(this.parent.holder.adapter.context, this.records);
            Message msg = new Message();
            if (found)
            {
                // On success the shared MovePKActivity.sdLoaded flag is set before the message
                // goes out.
                MovePKActivity.sdLoaded = true;
                msg.arg1 = 9;
                msg.obj = this.records.getAppName();
                this.parent.holder.adapter.handler4.sendMessage(msg);
            } else
            {
                msg.arg1 = 10;
                msg.obj = this.records.getAppName();
                this.parent.holder.adapter.handler4.sendMessage(msg);
            }
            Runnable fresh = new MovePKActivity.AdapterRefreshTask(waiting);
            this.parent.holder.adapter.handler4.post(fresh);
        } else
        {
            Runnable relaod = new MovePKActivity.EmptyOptionsTask(waiting);
            this.parent.holder.adapter.handler4.post(relaod);
            Runnable update = new BackupAppBackupDoneRunnable(this);
            this.parent.holder.adapter.handler4.post(update);
        }
    }
}
