package com.pelvodex.market.ui.util.view;

/**
 * Retry from the error view delegates to listView.retry().
 */
class RetryClickListener implements ErrorAnimLayout.RetryListener {
    final PageItemExpandableListView listView;

    RetryClickListener(PageItemExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public void onRetry() {
        listView.retry();
    }
}
