/*
 * Handles a popup button by closing the popup and asking appOperator.openAppSettings to open the
 * system settings screen for the row's package; that call is its only action.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;

import com.pelvodex.market.model.MyAppInfo;

class BackupAppDeleteListener implements View.OnClickListener
{
    private final MyAppInfo records;
    final AppPopupClickListener holder;

    BackupAppDeleteListener(AppPopupClickListener holder, MyAppInfo records)
    {
        this.holder = holder;
        this.records = records;
    }

    @Override
    public void onClick(View view)
    {
        this.holder.adapter.popupWindow.dismiss();
        String packageName = this.records.getPackageName();
        this.holder.adapter.appOperator.openAppSettings(this.holder.adapter.context, packageName);
    }
}
