/*
 * Runnable that refreshes the sort grid's content layout when run; contentLayout must not be null
 * at that point.
 */
package com.pelvodex.market.ui.util.view;

class SortGridRefreshTask implements Runnable {
    final PageItemSortGridView gridView;

    SortGridRefreshTask(PageItemSortGridView itemsortgridview) {
        gridView = itemsortgridview;
    }

    public void run() {

        gridView.contentLayout.refresh();
    }
}
