/*
 * Runnable that MoveToPhoneThread posts to handler3 on its no-root path; it walks three owner
 * links back to the adapter and calls showMoveNoRootDialog with appOperator and the app.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import com.pelvodex.market.model.MyAppInfo;

class RefreshAfterMoveRunnable implements Runnable {
    final MoveToPhoneThread owner;
    private final MyAppInfo app;

    RefreshAfterMoveRunnable(MoveToPhoneThread moveToPhoneThread, MyAppInfo app) {
        this.owner = moveToPhoneThread;
        this.app = app;
    }

    @Override
    public void run() {
        this.owner.owner.owner.adapter.showMoveNoRootDialog(this.owner.owner.owner.adapter.appOperator, this.app);
    }
}
