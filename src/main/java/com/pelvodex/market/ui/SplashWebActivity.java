/*
 * Shows a landing page in a WebView, taking its address from the "URL" extra, with JavaScript, DOM
 * storage, zoom and cookies turned on. Links with the listed app schemes are handed to other apps,
 * and every other link loads in the same WebView. Tapping the back image closes the screen.
 */
package com.pelvodex.market.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;

/**
 * 落地页
 */
public class SplashWebActivity extends AppCompatActivity {

    private WebView webView;
    private ImageView imgBack;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Null if the extra is missing.
        mUrl = getIntent().getStringExtra("URL");
        setContentView(R.layout.activity_splash_web);
        initViews();
        LogUtils.d("这是猎豹 落地页  ：" + mUrl);
        initWebView();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        //初始化组件
        webView = findViewById(R.id.webview_splash_web);
        imgBack = findViewById(R.id.img_back_splash_web);
        //设置监听事件
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 加载网页
     */
    private void initWebView() {
        // The client is set before loading, so redirects of the first page already go through
        // webClientDetail.
        webView.setWebViewClient(webClientDetail);
        webView.loadUrl(mUrl);
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = this.webView.getSettings();
        //多窗口
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        //自动加载网络图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setClickable(true);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Created along with the instance, so it already exists when onCreate calls initWebView.
     */
    private WebViewClient webClientDetail = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LogUtils.d("这是猎豹 落地页 shouldOverrideUrlLoading ：" + url);

            // Returning false lets the WebView handle a null URL itself.
            if (url == null) return false;

            try {
                // These schemes belong to other apps, so they are opened with an ACTION_VIEW
                // intent instead of in the WebView.
                if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("tel://") || url.startsWith("dianping://"))//如果是弹出第三方应用的开头
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转，避免弹出上面的错误页面
            }
            // Every other URL, redirects included, loads in this WebView; returning true stops the
            // WebView from loading it a second time.
            view.loadUrl(url);
            return true;
        }
    };

}
