/*
 * Hides the web view's error view, detaches it and clears the field.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

class RemoveErrorViewTask implements Runnable {
    final MyWebView webView;

    RemoveErrorViewTask(MyWebView webView) {
        this.webView = webView;
    }

    public void run() {
        // The null check makes a second run, or a run after the view is already gone, a no-op.
        if (this.webView.errorView != null) {
            webView.errorView.setVisibility(View.GONE);
            webView.removeView(webView.errorView);
            webView.errorView = null;
        }
    }
}
