/*
 * Web chrome client that mirrors page load progress onto the QR screen's progress bar and hides
 * the bar once loading completes.
 */
package com.pelvodex.market.ui.showapp;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class QrWebChromeClient extends WebChromeClient {

	final ShowQRCodeActivity activity;

	QrWebChromeClient(ShowQRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// 显示加载的进度
		Log.v("market", "网页当前加载进度: " + newProgress);
		activity.shareProgressBar.setProgress(newProgress);
		// Only 100 counts as done. Any lower value, such as the first progress of a new load,
		// makes the bar visible again.
		if (newProgress == 100) {
			activity.shareProgressBar.setVisibility(View.GONE);
		} else {
			activity.shareProgressBar.setVisibility(View.VISIBLE);
		}
		super.onProgressChanged(view, newProgress);
	}
}
