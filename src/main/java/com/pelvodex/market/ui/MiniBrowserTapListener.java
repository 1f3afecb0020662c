/*
 * Toggles the mini browser's title bar from the web view's own buttons: the switch button shows it
 * and the close button hides it.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.ui.util.view.MyWebView;

class MiniBrowserTapListener implements MyWebView.MyClickListener {

    final MiniBrowserActivity activity;

    MiniBrowserTapListener(MiniBrowserActivity miniBrowserActivity) {
        this.activity = miniBrowserActivity;
    }

    @Override // com.pelvodex.market.ui.util.view.MyWebView.MyClickListener
    public void onViewClick(View view) {
        // 8 is View.GONE and 0 is View.VISIBLE, so each button acts only when it would change the
        // bar. Clicks on any other view are ignored.
        if (view == this.activity.webView.switchButton && this.activity.titleBar.getVisibility() == 8) {
            this.activity.showTitleBar();
        } else if (this.activity.webView.closeButton == view && this.activity.titleBar.getVisibility() == 0) {
            this.activity.hideTitleBar();
        }
    }
}
