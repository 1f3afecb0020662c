/*
 * Handles the move button in an app popup. It closes the popup and starts a plain thread running
 * BackupAppMoveRunnable, so the adapter's moveApp call for this row's package happens off the UI
 * thread.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;

import com.pelvodex.market.model.MyAppInfo;

class BackupAppMoveListener implements View.OnClickListener
{
    private final MyAppInfo records;
    final AppPopupClickListener holder;

    BackupAppMoveListener(AppPopupClickListener holder, MyAppInfo records)
    {
        this.holder = holder;
        this.records = records;
    }

    @Override
    public void onClick(View view)
    {
        this.holder.adapter.popupWindow.dismiss();
        Runnable runnable = new BackupAppMoveRunnable(this, this.records);
        new Thread(runnable).start();
    }
}
