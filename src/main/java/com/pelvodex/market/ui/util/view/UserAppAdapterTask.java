/*
 * Runs two view helpers in order on the adapter cast to AppManagerAdapter: first access$1000 with
 * the view's updateList, then access$600. The adapter must be an AppManagerAdapter, or the cast
 * throws.
 */
package com.pelvodex.market.ui.util.view;

import android.widget.ArrayAdapter;

import com.pelvodex.market.ui.base.adapter.AppManagerAdapter;

class UserAppAdapterTask implements Runnable {
    final PageUserAppListView outer;
    private final ArrayAdapter adapter;

     UserAppAdapterTask(PageUserAppListView paramObject1, ArrayAdapter paramObject2) {
        this.outer = paramObject1;
        this.adapter = paramObject2;
     }

    public void run() {
        PageUserAppListView.access$1000(outer, outer.updateList,(AppManagerAdapter)this.adapter);
        PageUserAppListView.access$600(outer, (AppManagerAdapter)this.adapter);
    }
}
