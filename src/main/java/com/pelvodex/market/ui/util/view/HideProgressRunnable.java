/*
 * Hides MyWebView's progress bar. BrowserChromeClient posts it 100 ms after progress reaches 100,
 * so the full bar shows briefly first.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

/**
 * 隐藏进度条的Runnable接口的实现类
 * 
 * 
 */
class HideProgressRunnable implements Runnable {
	
	final BrowserChromeClient chromeClient;
	
	HideProgressRunnable(BrowserChromeClient chromeClient) {
		
		this.chromeClient = chromeClient;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		chromeClient.webView.progressBar.setVisibility(View.GONE);
	}
}
