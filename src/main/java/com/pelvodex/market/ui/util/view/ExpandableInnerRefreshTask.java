/*
 * Runnable that refreshes the expandable list that owns the given download-state receiver, reached
 * through the receiver's outer reference.
 */
package com.pelvodex.market.ui.util.view;

class ExpandableInnerRefreshTask implements Runnable {
    final PageItemExpandableListView.DownloadStateReceiver receiver;

    ExpandableInnerRefreshTask(PageItemExpandableListView.DownloadStateReceiver downloadstatereceiver) {
        receiver = downloadstatereceiver;
    }

    public void run() {
        receiver.outer.refreshList();
    }
}
