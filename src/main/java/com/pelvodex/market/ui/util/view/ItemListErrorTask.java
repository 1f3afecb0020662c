/*
 * Runnable posted on load error that shows the error view only while the list has no adapter; once
 * an adapter exists, the error is ignored here.
 */
package com.pelvodex.market.ui.util.view;

class ItemListErrorTask implements Runnable {
    final ItemListCallback callback;
    private final Throwable t;

    ItemListErrorTask(ItemListCallback resultcallback, Throwable throwable) {
        callback = resultcallback;
        t = throwable;
    }

    public void run() {
        if (null == callback.listView.adapter) {
            callback.listView.showError(t);
        }
    }
}
