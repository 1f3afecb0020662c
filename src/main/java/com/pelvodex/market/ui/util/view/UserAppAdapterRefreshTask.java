package com.pelvodex.market.ui.util.view;

import android.widget.ArrayAdapter;

class UserAppAdapterRefreshTask implements Runnable {
    final PageUserAppListView outer;
    private final ArrayAdapter adapter;

    UserAppAdapterRefreshTask(PageUserAppListView paramObject1,ArrayAdapter paramObject2) {
        this.outer = paramObject1;
        this.adapter = paramObject2;
    }

    /**
     * Notifies the adapter given at construction, not outer.adapter.
     */
    public void run() {
        this.adapter.notifyDataSetChanged();
    }
}
