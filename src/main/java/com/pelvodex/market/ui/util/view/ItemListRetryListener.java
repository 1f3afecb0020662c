package com.pelvodex.market.ui.util.view;

/**
 * Retry action for the error layout; it calls reloadData.
 */
class ItemListRetryListener implements ErrorAnimLayout.ErrorActionListener {
    final PageItemListView listView;

    ItemListRetryListener(PageItemListView itemlistview) {
        listView = itemlistview;
    }

    @Override
    public void onRetry() {
        listView.reloadData();
    }
}
