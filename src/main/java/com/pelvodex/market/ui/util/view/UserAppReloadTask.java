/*
 * Runnable that triggers a refresh on the view's pull-down view.
 */
package com.pelvodex.market.ui.util.view;

class UserAppReloadTask implements Runnable {
    final PageUserAppListView outer;

    UserAppReloadTask(PageUserAppListView view) {
       this.outer = view;
    }

    public void run() {
        outer.pullDownView.refresh();
    }

}
