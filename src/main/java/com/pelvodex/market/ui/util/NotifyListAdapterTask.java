/*
 * Lets UpdateManager's worker make a BaseListAdapter redraw by posting this Runnable to the
 * caller's handler.
 */
package com.pelvodex.market.ui.util;

import com.pelvodex.market.ui.base.adapter.BaseListAdapter;

class NotifyListAdapterTask implements Runnable {
    private final BaseListAdapter adapter;

    NotifyListAdapterTask(UpdateManager owner, BaseListAdapter listAdapter) {
        this.adapter = listAdapter;
    }

    public void run() {
        adapter.notifyDataSetChanged();
    }
}
