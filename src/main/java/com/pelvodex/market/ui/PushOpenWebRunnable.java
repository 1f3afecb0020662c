package com.pelvodex.market.ui;

import android.content.Intent;

/**
 * Copies title, url and logo from the push intent into a MainHttpSpecialActivity launch. Missing
 * extras are passed on as null.
 */
class PushOpenWebRunnable implements Runnable {

    final PushManagerActivity activity;

    PushOpenWebRunnable(PushManagerActivity pushManagerActivity) {
        this.activity = pushManagerActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        Intent intent = new Intent(this.activity, MainHttpSpecialActivity.class);
        Intent intent2 = this.activity.getIntent();
        intent.putExtra("title", intent2.getStringExtra("title"));
        intent.putExtra("url", intent2.getStringExtra("url"));
        intent.putExtra("logo", intent2.getStringExtra("logo"));
        this.activity.startActivity(intent);
    }
}
