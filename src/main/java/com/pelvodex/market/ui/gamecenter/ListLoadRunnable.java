/*
 * Runnable that loads the first and then the second list through the owner's listManager, skipping
 * any list the owner's flags already mark as loaded.
 */
package com.pelvodex.market.ui.gamecenter;

/**
 * 加载尚未加载的列表
 */
class ListLoadRunnable implements Runnable {
    final PageItemGameCenterView owner;

    ListLoadRunnable(PageItemGameCenterView view) {
        this.owner = view;
    }

    @Override
    public void run() {
        if (!owner.firstListLoaded) {
            owner.listManager.loadFirstList(owner.uiHandler);
        }
        if (!owner.secondListLoaded) {
            owner.listManager.loadSecondList(owner.uiHandler);
        }
    }
}//end of thread
