/*
 * Runnable that has the owner's listManager refresh its list, handing over the owner's uiHandler.
 */
package com.pelvodex.market.ui.gamecenter;

/**
 * 刷新列表
 */
class ListRefreshRunnable implements Runnable {
    final PageItemGameCenterView owner;

    ListRefreshRunnable(PageItemGameCenterView view) {
        this.owner = view;
    }

    @Override
    public void run() {
        owner.listManager.refreshList(owner.uiHandler);
    }
}//end of thread
