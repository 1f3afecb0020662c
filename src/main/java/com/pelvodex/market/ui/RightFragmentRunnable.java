/*
 * Calls the right fragment's handleMenuClick with the view and app icon info captured at
 * construction, so the handler can run later with exactly those arguments.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.model.AppIconInfo;

class RightFragmentRunnable implements Runnable {

    final RightFragment fragment;
    private final View view;
    private final AppIconInfo iconInfo;

    RightFragmentRunnable(RightFragment rightFragment, View view, AppIconInfo appIconInfo) {
        this.fragment = rightFragment;
        this.view = view;
        this.iconInfo = appIconInfo;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.fragment.handleMenuClick(this.view, this.iconInfo);
    }
}
