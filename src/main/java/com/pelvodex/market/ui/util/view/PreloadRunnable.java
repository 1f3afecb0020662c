/*
 * Runnable whose only step is calling loadNextPage on the given list view.
 */
package com.pelvodex.market.ui.util.view;

class PreloadRunnable implements Runnable {
    final PageItemListView outer;

    PreloadRunnable(PageItemListView view){
       this.outer = view;
    }

    @Override
    public void run() {
        outer.loadNextPage();
    }
};
