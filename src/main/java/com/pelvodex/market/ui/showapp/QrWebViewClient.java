/*
 * Web view client for the QR screen that keeps link navigation inside the web view and holds back
 * network images until a page finishes. On a load error it shows a local error page and a toast,
 * then closes the screen.
 */
package com.pelvodex.market.ui.showapp;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class QrWebViewClient extends WebViewClient {

	final ShowQRCodeActivity activity;

	QrWebViewClient(ShowQRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Clears the image block set in shouldOverrideUrlLoading, so images load only after the
		// page text is done.
		activity.webSettings.setBlockNetworkImage(false);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.setProgressBarIndeterminateVisibility(true);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The local error page replaces the failed page before the toast appears and the screen
		// closes.
		view.loadUrl("file:///android_asset/error.html");
		Toast.makeText(activity, "网页加载错误", Toast.LENGTH_LONG).show();
		activity.finish();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Each link followed in the view blocks network images again until onPageFinished clears
		// the block.
		activity.webSettings.setBlockNetworkImage(true);
		view.loadUrl(url);
		// Returns true because loadUrl was already called here, so the web view must not load the
		// URL again.
		return true;
	}
}
