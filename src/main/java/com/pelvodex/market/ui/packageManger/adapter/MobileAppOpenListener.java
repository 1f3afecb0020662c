/*
 * Handles the popup button bound to it by closing the popup and launching the row's app through
 * moveManager.launchApp.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;
import android.widget.Toast;

import com.pelvodex.market.model.MyAppInfo;

class MobileAppOpenListener implements View.OnClickListener
{
    private final MyAppInfo records;
    final MobileAppMenuListener parent;

    MobileAppOpenListener(MobileAppMenuListener parent, MyAppInfo records)
    {
        this.parent = parent;
        this.records = records;
    }

    @Override
    public void onClick(View view)
    {
        this.parent.adapter.popupWindow.dismiss();
        String packageName = this.records.getPackageName();
        // A null package name is not passed to launchApp; a long toast is shown instead.
        if (packageName != null)
        {
            this.parent.adapter.moveManager.launchApp(this.parent.adapter.context, packageName);
        } else
        {
            Toast.makeText(this.parent.adapter.context, "打开失败", Toast.LENGTH_LONG).show();
        }
    }
}
