/*
 * Handles the run button in an app popup. It closes the popup, then asks appOperator to launch the
 * row's package by name, all on the UI thread and with no background work.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;

import com.pelvodex.market.model.MyAppInfo;

class BackupAppRunListener implements View.OnClickListener
{
    private final MyAppInfo records;
    final AppPopupClickListener holder;

    BackupAppRunListener(AppPopupClickListener holder, MyAppInfo records)
    {
        this.holder = holder;
        this.records = records;
    }

    @Override
    public void onClick(View v)
    {
        this.holder.adapter.popupWindow.dismiss();
        String packageName = this.records.getPackageName();
        this.holder.adapter.appOperator.launchApp(this.holder.adapter.context, packageName);
    }
}
