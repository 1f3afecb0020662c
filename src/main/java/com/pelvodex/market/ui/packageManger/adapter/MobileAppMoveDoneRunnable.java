/*
 * Posted by the move task when root is unavailable and the mobile list was loaded, it calls
 * refreshAfterMove on the adapter with its moveManager and this row's app.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import com.pelvodex.market.model.MyAppInfo;

class MobileAppMoveDoneRunnable implements Runnable
{
    private final MyAppInfo records;
    final MobileAppMoveTask parent;

    MobileAppMoveDoneRunnable(MobileAppMoveTask parent, MyAppInfo records)
    {
        this.parent = parent;
        this.records = records;
    }

    @Override
    public void run()
    {
        this.parent.parent.parent.adapter.refreshAfterMove(this.parent.parent.parent.adapter.moveManager, this.records);
    }
}
