/*
 * Background body of the detail action: it reaches the adapter through the detail listener and its
 * menu listener, then calls showAppDetail with the row's package name.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import com.pelvodex.market.model.MyAppInfo;

class MobileAppDetailRunnable implements Runnable
{
    private final MyAppInfo records;
    final MobileAppDetailListener parent;

    MobileAppDetailRunnable(MobileAppDetailListener parent, MyAppInfo records)
    {
        this.parent = parent;
        this.records = records;
    }

    @Override
    public void run()
    {
        this.parent.parent.adapter.showAppDetail(this.records.getPackageName());
    }
}
