/*
 * Runnable that asks the paged item list to load its next page when run.
 */
package com.pelvodex.market.ui.util.view;

class ItemListLoadTask implements Runnable {
    final PageItemListView listView;

    ItemListLoadTask(PageItemListView itemlistview) {
        listView = itemlistview;
    }

    public void run() {
        listView.loadNextPage();
    }
}
