/*
 * Error-layout click handler that forwards the retry tap to the expandable item list view's retry
 * method.
 */
package com.pelvodex.market.ui.util.view;

class RetryClickListener implements ErrorAnimLayout.OnClickListener {
    final PageItemExpandableListView listView;

    RetryClickListener(PageItemExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick() {
        listView.retry();
    }
}
