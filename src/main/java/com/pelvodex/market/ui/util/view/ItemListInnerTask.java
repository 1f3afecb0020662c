/*
 * Runnable that refreshes the item list that owns the given download-state receiver, through the
 * receiver's outer reference.
 */
package com.pelvodex.market.ui.util.view;

class ItemListInnerTask implements Runnable {
    final PageItemListView.DownloadStateReceiver listView;

    ItemListInnerTask(PageItemListView.DownloadStateReceiver downloadstatereceiver) {
        listView = downloadstatereceiver;
    }

    public void run() {
        listView.outer.refreshListView();
    }
}
