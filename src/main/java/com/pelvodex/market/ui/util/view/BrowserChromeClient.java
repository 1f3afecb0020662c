/*
 * Mirrors WebView load progress onto the owning MyWebView's progress bar and refresh button,
 * reading and writing that view's fields directly.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelvodex.market.ui.R;

/**
 * 网页视图控制客户端
 */
class BrowserChromeClient extends WebChromeClient {
	final MyWebView webView; 
	
	BrowserChromeClient(MyWebView webView) {
		this.webView = webView;
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView, int)
	 */
	public void onProgressChanged(WebView view, int newProgress) {
		webView.notifyProgress(newProgress);
		// At 100 the bar is filled, then hidden 100 ms later by HideProgressRunnable, and the
		// refresh button goes back to its refresh image and tag.
		if (newProgress == 100) {
			if (webView.showMenu) {
				webView.context.sendBroadcast(new Intent("mmy_update_state"));
			}
			webView.progressBar.setProgress(newProgress);
			webView.handler.postDelayed(new HideProgressRunnable(this), 100);
			webView.refreshButton.setImageResource(R.drawable.mini_browser_refresh);
			webView.refreshButton.setTag("refresh");
		} else {
			// Any lower progress makes the bar visible again, because a finished load hid it.
			webView.progressBar.setVisibility(View.VISIBLE);
			webView.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
