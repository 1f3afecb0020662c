/*
 * Runnable that calls loadNextPage on the item list when run, just as the load task does.
 */
package com.pelvodex.market.ui.util.view;

class ItemListRefreshTask implements Runnable {
    final PageItemListView listView;

    ItemListRefreshTask(PageItemListView itemlistview) {

        listView = itemlistview;

    }

    public void run() {
        listView.loadNextPage();
    }
}
