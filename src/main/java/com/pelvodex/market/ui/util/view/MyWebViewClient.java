/*
 * Relays page-load events to the owning MyWebView. While a page loads, it shows the activity's
 * indeterminate progress spinner and blocks network images. When loading finishes, it updates the
 * view's state, re-enables images and hides the spinner. Load errors become one text message
 * passed to handleError. The view's context must be an Activity, because each callback casts it to
 * one.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MyWebViewClient extends WebViewClient {
        MyWebView webView;
        MyWebViewClient(MyWebView webView) {
                super();
                this.webView=webView;
                }

          //WebViewClient帮助WebView去处理一些页面控制和请求通知
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  //显示新的网页

                ((Activity) webView.getContext())
                        .setProgressBarIndeterminateVisibility(true);
                // Images stay blocked until onPageFinished unblocks them.
                webView.webSettings.setBlockNetworkImage(true);
                webView.handleUrlLoading(url);

                // handleUrlLoading has already run, and the base class decides whether loading is
                // overridden.
                return super.shouldOverrideUrlLoading(view, url);
        }



        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Puts errorCode, description and failingUrl on separate lines after a fixed
                // header.
                String error_message =  "WebViewClient.onReceivedError()\nerrorCode="+errorCode+"\ndescription="+description+"\nfailingUrl="+failingUrl;

                webView.handleError(error_message);

        }


        //在页面加载停止时被调用
        @Override
        public void onPageFinished(WebView view, String url) {
                webView.updateState();
                webView.webSettings.setBlockNetworkImage(false);
                ((Activity) webView.getContext())
                        .setProgressBarIndeterminateVisibility(false);

                super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ((Activity) webView.getContext())
                        .setProgressBarIndeterminateVisibility(true);
                webView.updateState();
                super.onPageStarted(view, url, favicon);
        }

}
