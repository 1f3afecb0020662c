/*
 * Hides the web view's progress bar; MyWebViewChromeClient posts it with a 100 ms delay once
 * loading reaches 100.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

class HideProgressTask implements Runnable {
    final MyWebViewChromeClient chromeClient;

    HideProgressTask(MyWebViewChromeClient webViewChromeClient) {
        this.chromeClient = webViewChromeClient;
    }

    public void run() {
        this.chromeClient.webView.progressBar.setVisibility(View.GONE);
    }
}
