/*
 * Runnable that hides the activity's progress bar. SpecialWebChromeClient posts it with a 100 ms
 * delay once load progress reaches 100.
 */
package com.pelvodex.market.ui;

import android.view.View;

class HideProgressTask implements Runnable {
	final SpecialWebChromeClient chromeClient;


	HideProgressTask(SpecialWebChromeClient chromeClient){
		this.chromeClient = chromeClient;
	}

	@Override
	public void run() {
		chromeClient.activity.progressBar.setVisibility(View.GONE);
	}
}
