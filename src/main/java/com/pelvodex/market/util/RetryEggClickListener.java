/*
 * Click handler that retries egg collection for one app. It passes code 2 and the shared progress
 * dialog to EggGetTask, broadcasts an action to close the add-eggs screen, launches the app by
 * package name through the running-app monitor, and then asks EggRequestManager to check that
 * package's egg state.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.bean.AppInfo;
import com.pelvodex.market.bussiness.api.RunningAppMonitor;
import com.pelvodex.market.bussiness.impl.AppDownloader;
import com.pelvodex.market.ui.eggs.exchange.EggRequestManager;

class RetryEggClickListener implements View.OnClickListener {
    private final Context context;
    private final AppInfo bean;

    RetryEggClickListener(Context context, AppInfo bean) {
        this.context = context;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        EggGetTask.sendDialogMessage(2, EggGetTask.progressDialog);
        // Any receiver must register this exact action string to react to the close request.
        context.sendBroadcast(new Intent("pelvodex_close_request_add_eggs_activity"));
        RunningAppMonitor monitor = AppDownloader.getRunningAppMonitor(context);
        monitor.launch(context, bean.getPackageName());
        EggRequestManager manager = EggRequestManager.getInstance();
        // The state check starts only after the launch call returns, and it uses the same package
        // name.
        manager.checkEggsState(context, bean.getPackageName());
    }
}
