/*
 * Runnable posted by PageItemCallback that hands a load error to the expandable list view's
 * showError when the handler runs it.
 */
package com.pelvodex.market.ui.util.view;

class ItemErrorRunnable implements Runnable {
    final PageItemCallback callback;
    private final Throwable error;

    ItemErrorRunnable(PageItemCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.listView.showError(error);
    }
}
