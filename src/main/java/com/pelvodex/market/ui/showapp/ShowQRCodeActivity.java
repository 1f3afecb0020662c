/*
 * Full-screen screen with two modes, picked by the share_type extra. Without that extra it shows
 * the QR layout: an image loaded from the qrimage URL plus a close button and an open-link text.
 * For "qq_weibo" or "sina_weibo" it shows the share layout and loads the request_Token URL into a
 * JavaScript-enabled WebView. Any other share_type makes neither layout visible. Resume and pause
 * are reported to MobclickAgent.
 */
package com.pelvodex.market.ui.showapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebo.image.ImageLoader;
import com.pelvodex.market.ui.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 二维码界面，或分享应用webview浏览
 *
 */
public class ShowQRCodeActivity extends Activity {
	/**	分享方式	 */
	private String shareType = "";
	/** 错误页面地址	 */
	private final String errorUrl = "file:///android_asset/error.html";
	/** 分享应用的webViewLayout	 */
	private RelativeLayout shareWebviewLayout = null;
	/** 分享应用的WebView	 */
	private WebView shareWebView = null;
	/** 分享应用的webview进度条	 */
	ProgressBar shareProgressBar = null;
	/** web设置	 */
	WebSettings webSettings = null;
	/** 二维码layout	 */
    private RelativeLayout qrLayout;
    
    /**
     * 初始化控件
     */
    private void initViews() {
		// Must run before setupWebView, which reads shareWebView and would throw
		// NullPointerException if it were still null.
		shareWebviewLayout = (RelativeLayout) findViewById(R.id.share_webview_layout);
		shareWebviewLayout.setVisibility(View.VISIBLE);
		shareWebView = (WebView) findViewById(R.id.share_webview);
		shareProgressBar = (ProgressBar) findViewById(R.id.share_progressbar);
	}
    
    /**
     * 设置WebView
     * @param intent
     */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(Intent intent) {
		/** Web view 设置	 */
		webSettings = shareWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		shareWebView.getSettings().setJavaScriptEnabled(true);
		shareWebView.requestFocusFromTouch();
		// Cache and history are cleared before the load, so the LOAD_CACHE_ELSE_NETWORK mode set
		// below starts with nothing cached and the first page comes from the network.
		shareWebView.clearCache(true);
		shareWebView.clearHistory();
		shareWebView.getSettings().setSupportMultipleWindows(false);
		shareWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		shareWebView.getSettings().setBlockNetworkImage(false);
		shareWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		shareWebView.getSettings().setNeedInitialFocus(false);
		shareWebView.setWebViewClient(new QrWebViewClient(this));
		shareWebView.setWebChromeClient(new QrWebChromeClient(this));

		// The page address comes from the request_Token extra of the launching intent.
		shareWebView.loadUrl(intent.getStringExtra("request_Token"));
	}

	/**
	 * 供监听器类打开指定url
	 */
	static void startBrowser(ShowQRCodeActivity activity, String url) {
		// Static, package-level entry point that lets other classes in this package reach the
		// private openUrl.
		activity.openUrl(url);
	}

    /**
     * 打开指定url
     * @param url
     */
	private void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// Hands the URL to whichever app handles ACTION_VIEW for it; startActivity throws
		// ActivityNotFoundException if none does.
		startActivity(it);
	}
    
	/**
	 * 显示二维码界面
	 * @param intent
	 */
	private void showQrCode(Intent intent){
		String qrimage = intent.getStringExtra("qrimage");
		intent.getStringExtra("news_id");
		qrLayout = (RelativeLayout) findViewById(R.id.qr_layout);
		qrLayout.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView) findViewById(R.id.img_qr);
		// A null or empty qrimage leaves the image view at its layout default and starts no load.
		if(qrimage != null && qrimage.length() > 0){
			imageView.setTag(qrimage);
			ImageLoader loader = ImageLoader.getInstance(this);
			loader.displayImage(qrimage, imageView, loader.getDisplayOptions("list_defaultlogo"));
		}
		
		/**关闭二维码界面 */
		Button button = (Button) findViewById(R.id.bt_qr);
		button.setOnClickListener(new CloseClickListener(this));
		
		/**打开详情界面 */
		TextView textView = (TextView) findViewById(R.id.bt_qr_2);
		textView.setOnClickListener(new OpenUrlClickListener(this));
	}
	
	/**
	 * Called only for changes the manifest lets the activity handle itself; here it just defers to
	 * the default handling.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/** 无标题，全屏	 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must follow requestWindowFeature, which throws if called after content has been set.
		setContentView(R.layout.show_share);
		
		Intent intent = getIntent();
		shareType = intent.getStringExtra("share_type");
		
		// A missing share_type selects QR mode; checking for null first also keeps the equals
		// calls below from throwing.
		if(shareType == null){	//分享二维码
			showQrCode(intent);
		}else{
			if (shareType.equals("qq_weibo")) { // 分享到qq微博
				initViews();
				setupWebView(intent);// qq微博
			} else if (shareType.equals("sina_weibo")) { // 分享到新浪微博
				initViews();
				setupWebView(intent);// 新浪微博
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Start and end use the same page name, the class's toString, e.g. "class
		// com.pelvodex.market.ui.showapp.ShowQRCodeActivity", so each pause closes the page opened
		// on resume.
		MobclickAgent.onPageEnd(this.getClass().toString());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().toString());
		MobclickAgent.onResume(this);
	}
}
