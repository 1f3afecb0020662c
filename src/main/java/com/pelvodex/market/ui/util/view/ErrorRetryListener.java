/*
 * On the error page's retry click, this detaches and forgets MyWebView's error layout, then
 * reloads the URL the view last recorded as current.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

/**
 * 单击"重试"按钮的监听
 * 
 * 
 */
class ErrorRetryListener implements ErrorAnimLayout.OnClickListener {
	
	final MyWebView webView;
	
	ErrorRetryListener(MyWebView webView) {
		
		this.webView = webView;
	}

	@Override
	public void onClick() {
		// 去掉错误页面
		webView.errorLayout.setVisibility(View.GONE);
		webView.removeView(webView.errorLayout);
		webView.errorLayout = null;
		// 重新加载
		webView.loadUrl(webView.currentUrl);
	}
	
}
