/*
 * Routes WebView navigation through the activity. Every link is loaded by activity.loadPage.
 * Network images are blocked when a link is followed and unblocked when a page finishes. Load
 * errors open the activity's error page with a text summary.
 */
package com.pelvodex.market.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SpecialWebViewClient extends WebViewClient {
	final MainHttpSpecialActivity activity;

	SpecialWebViewClient(MainHttpSpecialActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.webSettings.setBlockNetworkImage(false);
		activity.setProgressBarIndeterminateVisibility(false);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.setProgressBarIndeterminateVisibility(true);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// The summary puts the error code, description and failing URL on separate lines.
		String s = "WebViewClient.onReceivedError()\n" + "errorCode=" + errorCode + "\n"
				+ "description=" + description + "\n" + "failingUrl=" + failingUrl;

		activity.showErrorPage(s);

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.setProgressBarIndeterminateVisibility(true);
        activity.webSettings.setBlockNetworkImage(true);
        activity.loadPage(url);
        activity.logDebug("shouldOverrideUrlLoading url " + url);
		// Returning true tells the WebView the URL is handled, so the page is loaded only through
		// loadPage.
		return true;
	}
}
