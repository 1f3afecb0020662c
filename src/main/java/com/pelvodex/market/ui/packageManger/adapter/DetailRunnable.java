/*
 * Background task started by DetailThreadListener that reaches the adapter through two owner links
 * and calls searchPackage with the chosen app's package name.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import com.pelvodex.market.model.MyAppInfo;

class DetailRunnable implements Runnable {
    final DetailThreadListener owner;
    private final MyAppInfo app;

    DetailRunnable(DetailThreadListener owner, MyAppInfo app) {
        this.owner = owner;
        this.app = app;
    }

    @Override
    public void run() {
        this.owner.owner.adapter.searchPackage(this.app.getPackageName());
    }
}
