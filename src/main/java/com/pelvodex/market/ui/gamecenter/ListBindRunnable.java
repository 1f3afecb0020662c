/*
 * Runnable that asks the owner's listManager to bind its list, passing along the owner's
 * uiHandler.
 */
package com.pelvodex.market.ui.gamecenter;

/**
 * 绑定列表
 */
class ListBindRunnable implements Runnable {
    final PageItemGameCenterView owner;

    ListBindRunnable(PageItemGameCenterView view) {
        this.owner = view;
    }

    @Override
    public void run() {
        owner.listManager.bindList(owner.uiHandler);
    }
}//end of thread
