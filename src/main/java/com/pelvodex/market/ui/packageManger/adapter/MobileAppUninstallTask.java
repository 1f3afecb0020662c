/*
 * Uninstalls one app in a background thread and reports to the adapter's handler2. The root check
 * result is stored in the adapter's shared selectAll field and picks between a root shell
 * uninstall and moveManager.uninstallApp.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.os.Message;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.bussiness.factory.StorageFactory;
import com.pelvodex.market.ui.packageManger.MovePKActivity;

class MobileAppUninstallTask extends Thread
{
    private final MyAppInfo records;
    private final AlertDialog waiting;
    final MobileAppUninstallListener parent;

    MobileAppUninstallTask(MobileAppUninstallListener parent, MyAppInfo records, AlertDialog waiting)
    {
        this.parent = parent;
        this.records = records;
        this.waiting = waiting;
    }

    @Override
    public void run()
    {
        this.parent.parent.adapter.selectAll = DeviceInfoFactory.create(this.parent.parent.adapter.context).hasRoot();
        if (this.parent.parent.adapter.selectAll)
        {
            // The command is "pm uninstall" followed by the package name, for example "pm
            // uninstall com.example.app", and runRootCommand's boolean picks arg1 7 or 8.
            String command = "pm uninstall " + this.records.getPackageName();
            boolean found = DeviceInfoFactory.create(this.parent.parent.adapter.context).runRootCommand(command);
            Message msg = new Message();
            if (found)
            {
                // After success the shared mobile list and adapter are rebuilt on this background
                // thread before the message is sent.
                MovePKActivity.mobileApps = StorageFactory.create(this.parent.parent.adapter.context, 0).getMobileApps(this.parent.parent.adapter.context);
                MovePKActivity.mobileAdapter = new MobileInstalledAppDapter(this.parent.parent.adapter.context, MovePKActivity.mobileApps);
                msg.arg1 = 7;
                msg.obj = this.records.getAppName();
                this.parent.parent.adapter.handler2.sendMessage(msg);
            } else
            {
                msg.arg1 = 8;
                msg.obj = this.records.getAppName();
                this.parent.parent.adapter.handler2.sendMessage(msg);
            }
            Runnable refresh = new MovePKActivity.AdapterRefreshTask(waiting);
            this.parent.parent.adapter.handler2.post(refresh);
        } else
        {
            // Without root, EmptyOptionsTask is posted first; then uninstallApp is called on this
            // thread and mobileLoadPending is set.
            Runnable refresh = new MovePKActivity.EmptyOptionsTask(waiting);
            this.parent.parent.adapter.handler2.post(refresh);
            this.parent.parent.adapter.moveManager.uninstallApp(this.parent.parent.adapter.context, this.records.getPackageName());
            MovePKActivity.mobileLoadPending = true;
        }
    }
}
