/*
 * Runnable whose only step is calling preload on the given list view.
 */
package com.pelvodex.market.ui.util.view;

class PrefetchRunnable implements Runnable {
    final PageItemListView outer;

    PrefetchRunnable(PageItemListView view){
       this.outer = view;
    }

    @Override
    public void run() {
        outer.preload();
    }
};
