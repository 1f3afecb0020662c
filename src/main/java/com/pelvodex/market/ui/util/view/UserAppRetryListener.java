package com.pelvodex.market.ui.util.view;

class UserAppRetryListener implements ErrorAnimLayout.RetryListener {
    final PageUserAppListView outer;

    UserAppRetryListener(PageUserAppListView view) {
        this.outer = view;
    }

    /**
     * Loading is shown before reload starts.
     */
    public void onRetry() {
        outer.showLoading();
        outer.reload();
    }

}
