/*
 * Broadcasts an in-app jump request on the mmy_choose_jump action through the push activity. The
 * stored jump type and selected position travel as extras.
 */
package com.pelvodex.market.ui;

import android.content.Intent;

class PushJumpRunnable implements Runnable {

    final PushManagerActivity activity;
    private final int jumpType;
    private final int selectPosition;

    PushJumpRunnable(PushManagerActivity pushManagerActivity, int jumpType, int selectPosition) {
        this.activity = pushManagerActivity;
        this.jumpType = jumpType;
        this.selectPosition = selectPosition;
    }

    @Override // java.lang.Runnable
    public void run() {
        Intent intent = new Intent("mmy_choose_jump");
        intent.putExtra("jumpType", this.jumpType);
        intent.putExtra("selectPosition", this.selectPosition);
        this.activity.sendBroadcast(intent);
    }
}
