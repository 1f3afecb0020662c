/*
 * Runnable that asks the search list to load its next page when run.
 */
package com.pelvodex.market.ui.util.view;

class SearchRefreshTask implements Runnable {
    final PageItemSearchListView listView;

    SearchRefreshTask(PageItemSearchListView itemsearchlistview) {
        listView = itemsearchlistview;
    }

    public void run() {
        listView.loadNextPage();
    }
}
