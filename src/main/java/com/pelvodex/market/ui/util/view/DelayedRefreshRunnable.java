/*
 * Defers an adapter refresh: running it calls refreshAdapter on the expandable list view that owns
 * the given download receiver.
 */
package com.pelvodex.market.ui.util.view;

class DelayedRefreshRunnable implements Runnable {
    final PageItemExpandableListView.ExpandableDownloadReceiver outer;

    DelayedRefreshRunnable(PageItemExpandableListView.ExpandableDownloadReceiver receiver) {
        this.outer = receiver;
    }

    @Override
    public void run(){
        outer.outer.refreshAdapter();
    }
} // End of Runnable Class defination.
