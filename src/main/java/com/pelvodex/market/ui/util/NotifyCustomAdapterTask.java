/*
 * Posted by UpdateManager.notifyAdapter so an AppManagerAdapter runs notifyDataSetChanged on the
 * handler's thread instead of on the worker.
 */
package com.pelvodex.market.ui.util;

import com.pelvodex.market.ui.base.adapter.AppManagerAdapter;

class NotifyCustomAdapterTask implements Runnable {
    private final AppManagerAdapter adapter;

    NotifyCustomAdapterTask(UpdateManager owner, AppManagerAdapter listAdapter) {
        this.adapter = listAdapter;
    }

    public void run() {
        adapter.notifyDataSetChanged();
    }
}
