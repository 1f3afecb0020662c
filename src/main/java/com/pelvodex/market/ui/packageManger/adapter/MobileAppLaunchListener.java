/*
 * Handles the popup button bound to it by closing the popup and opening the system settings screen
 * for the row's package through moveManager.openAppSettings.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;

import com.pelvodex.market.model.MyAppInfo;

class MobileAppLaunchListener implements View.OnClickListener
{
    private final MyAppInfo records;
    final MobileAppMenuListener parent;

    MobileAppLaunchListener(MobileAppMenuListener parent, MyAppInfo records)
    {
        this.parent = parent;
        this.records = records;
    }

    @Override
    public void onClick(View view)
    {
        this.parent.adapter.popupWindow.dismiss();
        this.parent.adapter.moveManager.openAppSettings(this.parent.adapter.context, this.records.getPackageName());
    }
}
