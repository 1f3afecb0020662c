/*
 * Calls the push activity's sendListBroadcast with a stored string array and name. The main
 * frame's static app context is read when the task runs, not when it is built.
 */
package com.pelvodex.market.ui;

class PushAccessArrayRunnable implements Runnable {

    final PushManagerActivity activity;
    private final String[] values;
    private final String name;

    PushAccessArrayRunnable(PushManagerActivity pushManagerActivity, String[] strArr, String str) {
        this.activity = pushManagerActivity;
        this.values = strArr;
        this.name = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.sendListBroadcast(MainFrameActivity.appContext, this.values, this.name);
    }
}
