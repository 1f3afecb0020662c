/*
 * Runnable that calls notifyDataSetChanged on the ArrayAdapter given at construction, not on any
 * adapter looked up from the view.
 */
package com.pelvodex.market.ui.util.view;

import android.widget.ArrayAdapter;

class UserAppAdapterRefreshTask implements Runnable {
    final PageUserAppListView outer;
    private final ArrayAdapter adapter;

    UserAppAdapterRefreshTask(PageUserAppListView view,ArrayAdapter adapter) {
        this.outer = view;
        this.adapter = adapter;
    }

    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
