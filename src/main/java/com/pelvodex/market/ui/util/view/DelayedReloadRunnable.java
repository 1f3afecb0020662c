/*
 * Running it calls notifyAdapter on the list view that owns the given download receiver, reaching
 * that view through the receiver's outer field.
 */
package com.pelvodex.market.ui.util.view;

class DelayedReloadRunnable implements Runnable {
    final PageItemListView.ListDownloadReceiver outer;

    DelayedReloadRunnable(PageItemListView.ListDownloadReceiver receiver) {
        this.outer = receiver;
    }

    @Override
    public void run(){
        outer.outer.notifyAdapter();
    }
} // End of Runnable Class defination.
