/*
 * Runnable posted with a successful load result. It hides the loading indicator, then passes the
 * result, cast unchecked to a List, to access$200 for the list.
 */
package com.pelvodex.market.ui.util.view;

import java.util.List;

class ExpandableListSuccessTask implements Runnable {
    final ExpandableListCallback callback;
    private final Object result;

    ExpandableListSuccessTask(ExpandableListCallback resultcallback, Object obj) {
        callback = resultcallback;
        result = obj;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        callback.listView.hideLoading();
        // A result that isn't a List throws ClassCastException here.
        PageItemExpandableListView.access$200(callback.listView,
                (List) result);
    }
}
