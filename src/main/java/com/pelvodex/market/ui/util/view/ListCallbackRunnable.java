/*
 * Holds a PageUserAppListView.Md5CheckTask as the callback field of a Runnable.
 */
package com.pelvodex.market.ui.util.view;

class ListCallbackRunnable implements Runnable {
    final PageUserAppListView.Md5CheckTask callback;

    ListCallbackRunnable(PageUserAppListView.Md5CheckTask callback)

    {
        this.callback = callback;
    }

    @Override
    public void run() {
    }
}
