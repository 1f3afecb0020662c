/*
 * Retry handler for the error layout. It shows loading, reloads the download list, then removes
 * the stored empty view and clears the reference.
 */
package com.pelvodex.market.ui.util.view;

class ErrorRetryListener2 implements ErrorAnimLayout.OnClickListener {
    final PageDownAppListView listView;

    ErrorRetryListener2(PageDownAppListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick() {
        listView.showLoading();
        listView.reloadList();
        listView.removeView(listView.emptyView);
        listView.emptyView = null;
    }
}
