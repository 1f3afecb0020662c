/*
 * Posted by UpdateManager.notifyAdapter after the worker has updated every child's state, so the
 * expandable adapter redraws on the handler's thread.
 */
package com.pelvodex.market.ui.util;

import android.widget.BaseExpandableListAdapter;

class NotifyExpandableAdapterTask implements Runnable {
    private final BaseExpandableListAdapter adapter;

    NotifyExpandableAdapterTask(UpdateManager owner, BaseExpandableListAdapter listAdapter) {
        this.adapter = listAdapter;
    }

    public void run() {
        adapter.notifyDataSetChanged();
    }
}
