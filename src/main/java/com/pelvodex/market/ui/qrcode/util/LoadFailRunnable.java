/*
 * Reports a failed gift list load to the callback's view: first a toast with the error message,
 * then showError with code 0.
 */
package com.pelvodex.market.ui.qrcode.util;

class LoadFailRunnable implements Runnable {
    final GiftListLoadCallback owner;
    private final Throwable error;

    LoadFailRunnable(GiftListLoadCallback owner, Throwable error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        owner.view.showToast("数据加载失败:" + error.getMessage());
        owner.view.showError(error,0);
    }
}
