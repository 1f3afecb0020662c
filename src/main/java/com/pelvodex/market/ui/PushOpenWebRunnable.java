/*
 * Opens the special web page activity with the title, url and logo string extras copied from the
 * intent that started the push activity. A missing extra is copied as null.
 */
package com.pelvodex.market.ui;

import android.content.Intent;

class PushOpenWebRunnable implements Runnable {

    final PushManagerActivity activity;

    PushOpenWebRunnable(PushManagerActivity pushManagerActivity) {
        this.activity = pushManagerActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        Intent intent = new Intent(this.activity, MainHttpSpecialActivity.class);
        Intent pushIntent = this.activity.getIntent();
        intent.putExtra("title", pushIntent.getStringExtra("title"));
        intent.putExtra("url", pushIntent.getStringExtra("url"));
        intent.putExtra("logo", pushIntent.getStringExtra("logo"));
        this.activity.startActivity(intent);
    }
}
