/*
 * Retry click handler for the error layout that asks the expandable list to retry its load.
 */
package com.pelvodex.market.ui.util.view;

class ExpandableRetryListener implements ErrorAnimLayout.OnClickListener {
    final PageItemExpandableListView listView;

    ExpandableRetryListener(PageItemExpandableListView indexlistview) {
        this.listView = indexlistview;
    }

    @Override
    public void onClick() {
        this.listView.retry();
    }
}
