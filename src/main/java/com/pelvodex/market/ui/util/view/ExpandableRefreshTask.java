/*
 * Runnable that calls refreshList on the expandable list when run.
 */
package com.pelvodex.market.ui.util.view;

class ExpandableRefreshTask implements Runnable {
    final PageItemExpandableListView listView;

    ExpandableRefreshTask(PageItemExpandableListView indexlistview) {
        listView = indexlistview;
    }

    public void run() {
        listView.refreshList();
    }
}
