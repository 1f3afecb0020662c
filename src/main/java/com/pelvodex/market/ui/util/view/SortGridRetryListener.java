package com.pelvodex.market.ui.util.view;

/**
 * Retry action for the error layout; it calls retry on the grid.
 */
class SortGridRetryListener implements ErrorAnimLayout.ErrorActionListener {
    final PageItemSortGridView gridView;

    SortGridRetryListener(PageItemSortGridView itemsortgridview) {
        gridView = itemsortgridview;
    }

    @Override
    public void onRetry() {

        gridView.retry();
    }
}
