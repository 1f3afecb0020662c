/*
 * Retry click handler for the error layout that makes the sort grid retry its load.
 */
package com.pelvodex.market.ui.util.view;

class SortGridRetryListener implements ErrorAnimLayout.OnClickListener {
    final PageItemSortGridView gridView;

    SortGridRetryListener(PageItemSortGridView itemsortgridview) {
        gridView = itemsortgridview;
    }

    @Override
    public void onClick() {

        gridView.retry();
    }
}
