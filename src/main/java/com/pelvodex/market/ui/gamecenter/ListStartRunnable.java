/*
 * Runnable that has the owner's listManager start its list, handing over the owner's uiHandler.
 */
package com.pelvodex.market.ui.gamecenter;

/**
 * 启动列表
 */
class ListStartRunnable implements Runnable {
    final PageItemGameCenterView owner;

    ListStartRunnable(PageItemGameCenterView view) {
        this.owner = view;
    }

    @Override
    public void run() {
        owner.listManager.startList(owner.uiHandler);
    }
}//end of thread
