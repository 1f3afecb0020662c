/*
 * Runnable that asks the search list view for its next page by calling loadNextPage.
 */
package com.pelvodex.market.ui.util.view;

class LoadMoreRunnable implements Runnable {
    final PageItemSearchListView outer;

    LoadMoreRunnable(PageItemSearchListView view){
       this.outer = view;
    }

    @Override
    public void run() {
        outer.loadNextPage();;
    }
}; // End of Runnable Class defination.
