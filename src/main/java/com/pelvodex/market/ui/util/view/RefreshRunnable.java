/*
 * Runnable that calls refreshAdapter on the expandable item list view when the handler runs it.
 */
package com.pelvodex.market.ui.util.view;

class RefreshRunnable implements Runnable {
    final PageItemExpandableListView listView;

    RefreshRunnable(PageItemExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.refreshAdapter();
    }
}
