/*
 * Calls the push activity's loadNews with the stored data and type. The main frame's static app
 * context is passed as it stands at run time.
 */
package com.pelvodex.market.ui;

class PushAccessRunnable implements Runnable {

    final PushManagerActivity activity;
    private final String data;
    private final int type;

    PushAccessRunnable(PushManagerActivity pushManagerActivity, String str, int i) {
        this.activity = pushManagerActivity;
        this.data = str;
        this.type = i;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.loadNews(MainFrameActivity.appContext, this.data, this.type);
    }
}
