/*
 * Runnable that has the owner's listManager stop its list, passing the owner's uiHandler.
 */
package com.pelvodex.market.ui.gamecenter;

/**
 * 停止列表
 */
class ListStopRunnable implements Runnable {
    final PageItemGameCenterView owner;

    ListStopRunnable(PageItemGameCenterView view) {
        this.owner = view;
    }

    @Override
    public void run() {
        owner.listManager.stopList(owner.uiHandler);
    }
}
