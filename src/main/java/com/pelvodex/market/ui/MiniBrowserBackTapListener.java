/*
 * Hides the mini browser's title bar when the web view reports a touch while the bar is showing.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.ui.util.view.MyWebView;

class MiniBrowserBackTapListener implements MyWebView.MyTouchListener {

    final MiniBrowserActivity activity;

    MiniBrowserBackTapListener(MiniBrowserActivity miniBrowserActivity) {
        this.activity = miniBrowserActivity;
    }

    @Override // com.pelvodex.market.ui.util.view.MyWebView.MyTouchListener
    public void onViewTouch(View view) {
        // 0 is View.VISIBLE, so hideTitleBar is not called when the bar is already hidden.
        if (this.activity.titleBar.getVisibility() == 0) {
            this.activity.hideTitleBar();
        }
    }
}
