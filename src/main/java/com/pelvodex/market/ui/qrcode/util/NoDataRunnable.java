/*
 * Tells the callback's view that the user has no data by calling showError with code 1.
 */
package com.pelvodex.market.ui.qrcode.util;

class NoDataRunnable implements Runnable {
    final GiftListLoadCallback owner;

    NoDataRunnable(GiftListLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.showError(new Exception("该用户没有任何的数据"),1);
    }
}
