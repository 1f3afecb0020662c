/*
 * Runnable that tells the pull-down view its refresh has completed, on whichever thread runs it.
 */
package com.pelvodex.market.ui.util.view;

class UserAppRefreshTask implements Runnable {
    final PageUserAppListView userListView;

    UserAppRefreshTask(PageUserAppListView useralistview) {
        userListView = useralistview;
    }

    public void run() {
        userListView.pullDownView.notifyRefreshComplete();
    }
}
