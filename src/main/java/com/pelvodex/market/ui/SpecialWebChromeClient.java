/*
 * Drives the activity's progress bar from WebView load progress. Below 100, the bar is made
 * visible and shows the new value. At 100, the bar is set full and then hidden 100 ms later by a
 * HideProgressTask posted on the activity's handler.
 */
package com.pelvodex.market.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SpecialWebChromeClient extends WebChromeClient {
	final MainHttpSpecialActivity activity;

	SpecialWebChromeClient(MainHttpSpecialActivity activity){
		this.activity = activity;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {

			activity.progressBar.setProgress(newProgress);
			activity.handler.postDelayed(new HideProgressTask(this), 100L);

		} else {
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setProgress(newProgress);
		}

		super.onProgressChanged(view, newProgress);
	}
}
