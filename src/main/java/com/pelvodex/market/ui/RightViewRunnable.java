/*
 * Forwards the captured view and app icon info to the right view's onMenuItemSelected when run, so
 * the selection can be posted as a task.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.model.AppIconInfo;

class RightViewRunnable implements Runnable {

    final RightView rightView;
    private final View view;
    private final AppIconInfo iconInfo;

    RightViewRunnable(RightView rightView, View view, AppIconInfo appIconInfo) {
        this.rightView = rightView;
        this.view = view;
        this.iconInfo = appIconInfo;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.rightView.onMenuItemSelected(this.view, this.iconInfo);
    }
}
