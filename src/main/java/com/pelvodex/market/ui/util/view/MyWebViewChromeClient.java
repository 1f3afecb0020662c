/*
 * Mirrors the page-load progress of a MyWebView onto its progress bar and refresh button.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelvodex.market.ui.R;

class MyWebViewChromeClient extends WebChromeClient {
    final MyWebView webView;

    MyWebViewChromeClient(MyWebView myWebView) {
        super();
        this.webView = myWebView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        MyWebView.notifyProgress(webView, newProgress);
        // At 100 the bar is filled and then hidden 100 ms later by HideProgressTask. The refresh
        // button image and its "refresh" tag are reset, and a broadcast goes out only if
        // updateEnabled is set. Any lower value makes the bar visible again and sets its progress.
        if (newProgress == 100) {
            if (webView.updateEnabled) {
                webView.context.sendBroadcast(new Intent("mmy_update_state"));
            }
            webView.progressBar.setProgress(newProgress);
            webView.handler.postDelayed(new HideProgressTask(this), 100);
            webView.refreshButton.setImageResource(R.drawable.mini_browser_refresh);
            webView.refreshButton.setTag("refresh");
        } else {
            webView.progressBar.setVisibility(View.VISIBLE);
            webView.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

}
