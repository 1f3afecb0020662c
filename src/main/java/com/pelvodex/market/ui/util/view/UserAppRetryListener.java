/*
 * On a retry click, shows the loading state before calling reload, so the indicator is up while
 * the data reloads.
 */
package com.pelvodex.market.ui.util.view;

class UserAppRetryListener implements ErrorAnimLayout.OnClickListener {
    final PageUserAppListView outer;

    UserAppRetryListener(PageUserAppListView view) {
        this.outer = view;
    }

    public void onClick() {
        outer.showLoading();
        outer.reload();
    }

}
