/*
 * Runnable posted on error; when the handler runs it, it passes the list and the stored throwable
 * to PageItemExpandableListView.access$100.
 */
package com.pelvodex.market.ui.util.view;

class ExpandableListErrorTask implements Runnable {
    final ExpandableListCallback callback;
    private final Throwable e;

    ExpandableListErrorTask(ExpandableListCallback resultcallback, Throwable throwable) {
        this.callback = resultcallback;
        this.e = throwable;
    }

    public void run() {
        PageItemExpandableListView.access$100(this.callback.listView, this.e);
    }
}
