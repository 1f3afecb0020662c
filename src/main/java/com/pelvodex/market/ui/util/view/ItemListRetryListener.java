/*
 * Retry click handler for the error layout that makes the item list reload its data.
 */
package com.pelvodex.market.ui.util.view;

class ItemListRetryListener implements ErrorAnimLayout.OnClickListener {
    final PageItemListView listView;

    ItemListRetryListener(PageItemListView itemlistview) {
        listView = itemlistview;
    }

    @Override
    public void onClick() {
        listView.reloadData();
    }
}
