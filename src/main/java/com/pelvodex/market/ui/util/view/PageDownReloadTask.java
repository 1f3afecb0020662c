/*
 * Runnable wrapper that calls the page list's reloadData on whatever thread or handler runs it.
 */
package com.pelvodex.market.ui.util.view;

class PageDownReloadTask implements Runnable {
    final PageDownAppListView pageList;

    PageDownReloadTask(PageDownAppListView pageList) {
        this.pageList = pageList;
    }

    @Override
    public void run() {
        pageList.reloadData();
    }

}
