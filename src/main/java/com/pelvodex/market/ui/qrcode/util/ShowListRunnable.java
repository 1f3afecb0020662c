/*
 * Delivers a loaded gift list to the callback's view, hiding the loading state before setting the
 * list.
 */
package com.pelvodex.market.ui.qrcode.util;

import java.util.List;

class ShowListRunnable implements Runnable {
    final GiftListLoadCallback owner;
    private final List list;

    ShowListRunnable(GiftListLoadCallback owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        owner.view.hideLoading();
        owner.view.setGiftList(list);
    }
}
