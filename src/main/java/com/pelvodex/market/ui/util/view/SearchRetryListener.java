/*
 * Retry click handler that resets the search load state to 3 before reloading, which replaces any
 * 4 set for an Integer result.
 */
package com.pelvodex.market.ui.util.view;

class SearchRetryListener implements ErrorAnimLayout.OnClickListener {
    final PageItemSearchListView listView;

    SearchRetryListener(PageItemSearchListView itemsearchlistview) {
        listView = itemsearchlistview;
    }

    @Override
    public void onClick() {
        //重试的时候，我们把状态回复
        listView.loadState = 3;
        listView.reloadData();
    }
}
