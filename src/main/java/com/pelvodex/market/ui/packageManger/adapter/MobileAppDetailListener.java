/*
 * Handles the detail button of a mobile app popup. It closes the popup, then starts a new thread
 * running MobileAppDetailRunnable, so showAppDetail is called off the UI thread.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;

import com.pelvodex.market.model.MyAppInfo;

class MobileAppDetailListener implements View.OnClickListener
{
    private final MyAppInfo records;
    final MobileAppMenuListener parent;

    MobileAppDetailListener(MobileAppMenuListener parent, MyAppInfo records)
    {
        this.parent = parent;
        this.records = records;
    }

    @Override
    public void onClick(View view)
    {
        this.parent.adapter.popupWindow.dismiss();
        Runnable moveTask = new MobileAppDetailRunnable(this, this.records);
        new Thread(moveTask).start();
    }
}
