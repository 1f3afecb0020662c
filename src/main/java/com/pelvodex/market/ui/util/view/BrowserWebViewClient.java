/*
 * Drives MyWebView's chrome during navigation. Page starts and link clicks show the activity's
 * indeterminate title spinner, page finishes hide it, and both refresh the navigation buttons.
 * Link clicks also block network images until onPageFinished unblocks them. Load errors become a
 * text report for the view's error page. Every callback casts the view's context to Activity, so
 * MyWebView must live in an Activity context.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页视图客户端
 * 
 * 
 */
class BrowserWebViewClient extends WebViewClient {
	final MyWebView webView;
	
	BrowserWebViewClient(MyWebView webView) {
		this.webView = webView;
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	public void onPageFinished(WebView view, String url) {
		// 更新导航按钮
		webView.updateNavButtons();
		// 允许加载网络图片
		webView.settings.setBlockNetworkImage(false);
		// 去掉旋转进度条
		((Activity) webView.getContext()).
		setProgressBarIndeterminateVisibility(false);
		super.onPageFinished(view, url);
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
	 */
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// 显示旋转进度条
		((Activity) webView.getContext()).
		setProgressBarIndeterminateVisibility(true);
		// 更新导航按钮
		webView.updateNavButtons();
		super.onPageStarted(view, url, favicon);
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
	 */
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// The report puts the error code, description and failing URL on separate lines for
		// showErrorPage.
		String error = "WebViewClient.onReceivedError()" + "\n" + "errorCode=" + errorCode
				+ "\n" + "description=" + description + "\n" + "failingUrl="
				+ failingUrl;
		webView.showErrorPage(error);
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 显示旋转进度条
		((Activity) webView.getContext()).
		setProgressBarIndeterminateVisibility(true);
		
		// 禁止网络图片访问
		webView.settings.setBlockNetworkImage(true);
		// 加载即将打开的URL
		webView.loadUrl(url);
		// Returning true tells WebView the URL is handled here, since it was already loaded
		// through MyWebView.loadUrl with images blocked.
		return true;
	}

}
