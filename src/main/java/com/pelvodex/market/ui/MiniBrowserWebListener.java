/*
 * Mirrors the web view's page-load progress onto the activity's progress bar. The bar is shown on
 * reset and on each update, and hidden once loading completes.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.ui.util.view.MyWebView;

class MiniBrowserWebListener implements MyWebView.ProgressListener {

    final MiniBrowserActivity activity;

    MiniBrowserWebListener(MiniBrowserActivity miniBrowserActivity) {
        this.activity = miniBrowserActivity;
    }

    @Override // com.pelvodex.market.ui.util.view.MyWebView.ProgressListener
    public void onProgressReset(int i) {
        this.activity.progressBar.setVisibility(0);
    }

    @Override // com.pelvodex.market.ui.util.view.MyWebView.ProgressListener
    public void onProgressComplete(int i) {
        this.activity.progressBar.setVisibility(8);
        // Completion also clears the activity's backEnabled flag; reset and update leave it
        // unchanged.
        this.activity.backEnabled = false;
    }

    @Override // com.pelvodex.market.ui.util.view.MyWebView.ProgressListener
    public void onProgressUpdate(int i) {
        this.activity.progressBar.setProgress(i);
        // Showing the bar on every update brings it back even when an update arrives with no reset
        // before it.
        this.activity.progressBar.setVisibility(0);
    }
}
