/*
 * Runnable posted by PageItemCallback on success. It hides the loading indicator, then shows the
 * result, which must be a List or the cast throws.
 */
package com.pelvodex.market.ui.util.view;

import java.util.List;

class ItemSuccessRunnable implements Runnable {
    final PageItemCallback callback;
    private final Object payload;

    ItemSuccessRunnable(PageItemCallback callback, Object payload) {
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public void run() {
        callback.listView.hideLoading();
        callback.listView.showData((List) payload);
    }
}
