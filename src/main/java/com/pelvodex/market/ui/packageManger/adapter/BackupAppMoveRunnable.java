/*
 * Background body of the move action: it follows the listener to its holder's adapter and calls
 * moveApp with the row's package name on whichever thread runs it.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import com.pelvodex.market.model.MyAppInfo;

class BackupAppMoveRunnable implements Runnable
{
    private final MyAppInfo records;
    final BackupAppMoveListener parent;

    BackupAppMoveRunnable(BackupAppMoveListener parent, MyAppInfo records)
    {
        this.parent = parent;
        this.records = records;
    }

    @Override
    public void run()
    {
        this.parent.holder.adapter.moveApp(this.records.getPackageName());
    }
}
