/*
 * Runnable that calls preload on the item list when run, rather than loading the next page.
 */
package com.pelvodex.market.ui.util.view;

class ItemListReloadTask implements Runnable {
    final PageItemListView listView;

    ItemListReloadTask(PageItemListView itemlistview) {
        listView = itemlistview;
    }

    public void run() {
        listView.preload();
    }
}
