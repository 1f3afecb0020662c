/*
 * Shows the list view's footer before asking for the next page, so the footer is visible while the
 * page loads.
 */
package com.pelvodex.market.ui.util.view;

class ScrollLoadRunnable implements Runnable {
    final PageItemListView outer;

    ScrollLoadRunnable(PageItemListView view){
        this.outer = view;
    }

    @Override
    public void run(){
        outer.showFooter();
        // 加载数据
        outer.loadNextPage();
    }
} // End of Runnable Class defination.
