/*
 * Runnable wrapper that calls the page list's refreshData on whatever thread or handler runs it.
 */
package com.pelvodex.market.ui.util.view;

class PageDownRefreshTask implements Runnable {
    final PageDownAppListView pageList;

    PageDownRefreshTask(PageDownAppListView pageList) {
        this.pageList = pageList;
    }

    @Override
    public void run() {
        pageList.refreshData();
    }
}
