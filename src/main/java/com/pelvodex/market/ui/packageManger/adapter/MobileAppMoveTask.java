/*
 * Moves one app to the SD card in a background thread and reports to the adapter's handler2. The
 * root check result is stored in the adapter's shared selectAll field and picks the path. With
 * root, /data/app is opened to others, moveApp runs, and the directory mode is then set back to
 * 771. The outcome is reported as arg1 3 or 4 with the app name, followed by an
 * AdapterRefreshTask. Without root it posts EmptyOptionsTask, then either refreshes the list or
 * opens the app's settings.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.os.Message;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.bussiness.factory.StorageFactory;
import com.pelvodex.market.ui.packageManger.MovePKActivity;

class MobileAppMoveTask extends Thread
{
    private final AlertDialog waiting;
    private final MyAppInfo records;
    final MobileAppMoveToSdListener parent;

    MobileAppMoveTask(MobileAppMoveToSdListener parent, MyAppInfo records, AlertDialog waiting)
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
            DeviceInfoFactory.create(this.parent.parent.adapter.context).runRootCommand("chmod o+rx /data/app");
            boolean found = this.parent.parent.adapter.moveManager.moveApp(this.parent.parent.adapter.context, this.records, "/data/app");
            // The mode is reset whether moveApp returns true or false, because its result is only
            // checked afterwards.
            DeviceInfoFactory.create(this.parent.parent.adapter.context).runRootCommand("chmod 771 /data/app");
            Message msg = new Message();
            if (found)
            {
                // On success the shared mobile list and adapter are rebuilt here on the background
                // thread, and sdLoadPending is set after the message is sent.
                MovePKActivity.mobileApps = StorageFactory.create(this.parent.parent.adapter.context, 0).getMobileApps(this.parent.parent.adapter.context);
                MovePKActivity.mobileAdapter = new MobileInstalledAppDapter(this.parent.parent.adapter.context, MovePKActivity.mobileApps);
                msg.arg1 = 3;
                msg.obj = this.records.getAppName();
                this.parent.parent.adapter.handler2.sendMessage(msg);
                MovePKActivity.sdLoadPending = true;
            } else
            {
                msg.arg1 = 4;
                msg.obj = this.records.getAppName();
                this.parent.parent.adapter.handler2.sendMessage(msg);
                // On failure, an app whose isNeedUpdate is true also gets its settings screen
                // opened.
                if (this.records.isNeedUpdate())
                {
                    this.parent.parent.adapter.moveManager.openAppSettings(this.parent.parent.adapter.context, this.records.getPackageName());
                }
            }
            Runnable refresh = new MovePKActivity.AdapterRefreshTask(waiting);
            this.parent.parent.adapter.handler2.post(refresh);
        } else
        {
            Runnable refresh = new MovePKActivity.EmptyOptionsTask(waiting);
            this.parent.parent.adapter.handler2.post(refresh);
            // mobileLoaded is cleared before the refresh is posted, so the refresh runs only when
            // the list was loaded; otherwise the settings screen opens. Both pending flags are set
            // in either case.
            if (MovePKActivity.mobileLoaded)
            {
                MovePKActivity.mobileLoaded = false;
                Runnable refreshPKUI = new MobileAppMoveDoneRunnable(this, this.records);
                this.parent.parent.adapter.handler2.post(refreshPKUI);
            } else
            {
                this.parent.parent.adapter.moveManager.openAppSettings(this.parent.parent.adapter.context, this.records.getPackageName());
            }
            MovePKActivity.mobileLoadPending = true;
            MovePKActivity.sdLoadPending = true;
        }
    }
}
