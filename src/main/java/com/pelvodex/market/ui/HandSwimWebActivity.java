/*
 * Shows a full-screen web page with its own back button: the action bar is hidden, the page opens
 * in a WebView, and a header image finishes the activity.
 */
package com.pelvodex.market.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class HandSwimWebActivity extends AppCompatActivity {

    private WebView mWebview;
    private String webUrl="http://m.market.example/?f=market2";
    private ImageView mBtnHeaderBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_swim_web);
        getSupportActionBar().hide();
        initViews();
        initDatas();

    }

    private void initViews() {
        mWebview=(WebView)findViewById(R.id.web_hand_game);
        mBtnHeaderBack=(ImageView)findViewById(R.id.btn_header_back);
        mBtnHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initDatas() {
        mWebview.loadUrl(webUrl);
        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        WebSettings webSettings = mWebview.getSettings();
        // JavaScript is off by default in a WebView, so pages that rely on scripts need this.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Lets the page's viewport meta tag set the layout width.
        webSettings.setUseWideViewPort(true);

    }


}
