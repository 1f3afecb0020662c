/*
 * Hides, detaches and clears MyWebView's error layout. The null check lets it run harmlessly when
 * no error page exists or after a retry already removed it.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

/**
 * 错误页面拿走的Runnable接口的实现类
 * 
 * 
 */
class RemoveErrorViewRunnable implements Runnable {
	
	final MyWebView webView;
	
	RemoveErrorViewRunnable(MyWebView webView) {
		
		this.webView = webView;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (webView.errorLayout != null) {
			webView.errorLayout.setVisibility(View.GONE);
			webView.removeView(webView.errorLayout);
			webView.errorLayout = null;
		}
	}

}
