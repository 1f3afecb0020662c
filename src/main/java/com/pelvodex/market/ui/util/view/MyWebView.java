/*
 * Builds a small in-app browser: a RelativeLayout that holds a WebView, a thin progress bar across
 * the top and a bottom menu with back, forward, refresh/stop and close buttons. Every constructor
 * runs initView, which adds the child views, wires the listeners and loads the given URL, or MINI
 * when none is given. Link clicks are routed back through loadUrl, which may show the error
 * overlay, records the last good address in cacheUrl and puts the refresh button into stop mode.
 * The progress callback returns the button to refresh mode at 100%. Failed or blocked loads put an
 * ErrorAnimLayout over everything, and clicking it reloads cacheUrl. External code can follow
 * clicks, touches and progress through OnMyClickListener, OnMyTouchListener and
 * BarProgressListener.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelvodex.market.ui.R;

/**
 * 自定义webview，加入进度条，和前进后退，停止等按钮。
 * 
 * <pre>
 * MyWebView webview = new MyWebView(activity);
 * setContentView(webview);
 * </pre>
 */
public class MyWebView extends RelativeLayout implements OnClickListener {
	/**
	 * Start page used when a constructor gets no URL, and the first value of cacheUrl.
	 */
	private final String MINI = "http://m.market.example/index.php?f=marketapp";
	/**
	 * Local asset shown behind the error overlay; loadUrl tests it by reference, so passing this
	 * field itself leaves cacheUrl on the last real page.
	 */
	private final String ERROR = "file:///android_asset/error.html";
	
	
	private WebView webView = null ;
	private WebSettings webSetting = null ;
	private ProgressBar progressBar = null ;
	private MyHandler handler = null ;
	private BarProgressListener listener = null ;
	private RelativeLayout rl_meun = null ;
	
	public LinearLayout bottom_layout = null ;
	public ImageView muen_switch = null ;
	public ImageView muen_backward ;
	public ImageView muen_forward ;
	public ImageView muen_refresh ;
	public ImageView muen_close ;
	
	private String url = null ;
	private Context context = null ;
	/**
	 * Last URL worth returning to; refresh and the error overlay's click both reload it. It starts
	 * at MINI, so a retry works even before any page has loaded.
	 */
	private String cacheUrl = MINI ; 
	
	private ErrorAnimLayout errorlayout = null ;
	
	private OnMyTouchListener onMyTouchListener = null ;
	private OnMyClickListener onMyClickListener = null ;
	
	/**
	 * 用于标记是否是mpk的webview
	 */
	private boolean isMpk = false ;
	
	public MyWebView(Context context) {
		super(context);
		this.context = context ;
		initView();
	}
	
	public MyWebView(Context context, String url) {
		super(context);
		this.url = url ;
		this.context = context ;
		initView();
	}
	
	public MyWebView(Context context, String url,String type) {
		super(context);
		this.url = url ;
		this.context = context ;
		initView();
	}
	
	/**
	 * url and isMpk must be set before initView, since initView loads url at once; isMpk is read
	 * later, when a page reaches 100%.
	 */
	public MyWebView(Context context, String url,boolean isMpk) {
		super(context);
		this.isMpk = isMpk ;
		this.context = context ;
		this.url = url ;
		initView();
	}
	
	public MyWebView(Context context, boolean isMpk ) {
		super(context);
		this.isMpk = isMpk ;
		this.context = context ;
		initView();
	}
	public MyWebView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context ;
		initView();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context ;
		initView();
	}
	
	/**
	 * Order matters: the three init*View calls add the children, initBottonView and setWebView
	 * look views up by id among them, and setListener needs those views. The handler is created
	 * before the first page load, whose progress callbacks post to it.
	 */
	private void initView(){
		initWebView();
		initMenuView();
		initProgressbar();
		initBottonView();
		setWebView();
		setListener();
		handler = new MyHandler();
		
		if(url == null){
			this.url = MINI ;
		}
		
		loadUrl(url);
		
	}
	
	private void initWebView(){
		webView = (WebView)LayoutInflater.from(getContext()).inflate(R.layout.webview,null) ;
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		addView(webView,params);
	}
	
	private void initMenuView(){
		this.rl_meun = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.mini_browser_menu,null) ;
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		addView(this.rl_meun,params);
	}
	
	private void initProgressbar(){
		progressBar = (ProgressBar)LayoutInflater.from(getContext()).inflate(R.layout.progressbar,null);
		// Height is 10 pixels; with no layout rule it sits at the top, and because it is added
		// last it draws over the WebView and the menu.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,10);
		addView(progressBar,params);
	}
	
	private void initBottonView(){
		bottom_layout = (LinearLayout) findViewById(R.id.mini_bottom_layout);
		muen_switch = (ImageView) findViewById(R.id.mini_muen_switch);
		muen_backward = (ImageView) findViewById(R.id.mini_muen_backward);
		muen_forward = (ImageView) findViewById(R.id.mini_muen_forward);
		muen_refresh = (ImageView) findViewById(R.id.mini_muen_refresh);
		muen_close = (ImageView) findViewById(R.id.mini_muen_close);
		
		// Both arrows start in their disabled look, and updateState swaps them once history
		// exists. The "refresh" tag is what onClick reads to choose between reload and stop.
		muen_backward.setImageResource(R.drawable.mini_browser_disabled_left);
		muen_forward.setImageResource(R.drawable.mini_browser_disabled_right);
		muen_refresh.setTag("refresh");
		muen_close.setImageResource(R.drawable.mini_browser_close_muen_sign);
		
		// The listeners compare against INVISIBLE, not GONE, to decide whether the menu is open.
		bottom_layout.setVisibility(View.INVISIBLE);
	}
	
	private void setWebView(){
		// Looks the WebView up by id among the children added in initWebView, so that call must
		// come first.
		webView = (WebView) this.findViewById(R.id.mini_webview);
		webSetting = webView.getSettings();
		webSetting.setBuiltInZoomControls(false);
		webSetting.setJavaScriptEnabled(true);
		webView.requestFocusFromTouch();
		
		// Each new instance starts with an empty cache and history, so canGoBack is false until
		// the user navigates.
		webView.clearCache(true);
		webView.clearHistory();
		webSetting.setSupportMultipleWindows(false);

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		webSetting.setBlockNetworkImage(false);
		webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		//去掉弹出键盘
		webSetting.setNeedInitialFocus(false);

	}
	
	private void setListener(){
		webView.setWebViewClient(webview_client);
		webView.setDownloadListener(download_listener);
		webView.setWebChromeClient(web_chrome_client);
		webView.setOnTouchListener(new MyOnTouchListener());
		muen_switch.setOnClickListener(this);
		muen_backward.setOnClickListener(this);
		muen_forward.setOnClickListener(this);
		muen_refresh.setOnClickListener(this);
		muen_close.setOnClickListener(new MyOnClickListener());
		// Replaces the listener set on muen_switch above, so switch clicks go to MyOnClickListener
		// and reach the external click listener; this view's own onClick never sees them.
		muen_switch.setOnClickListener(new MyOnClickListener());
	}
	
	/**
	 * Serves the switch and close buttons: it opens the menu only when it is hidden, closes it on
	 * close, then forwards each click to onMyClickListener.
	 */
	private class MyOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(v == muen_switch){
				if(bottom_layout.getVisibility() == View.INVISIBLE){
					muenIn();
				}
			}else if(muen_close == v){
				muenOut();
			}
			
			if(null != onMyClickListener){
				onMyClickListener.onMyClick(v);
			}
		}
	}
	
	private class MyOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Any touch on the page closes an open menu before the external touch listener runs.
			if(webView == v){
				if(bottom_layout.getVisibility() == View.VISIBLE){
					muenOut();
				}
			}
			
			if(null != onMyTouchListener){
				onMyTouchListener.onMyTouch(v);
			}
			//把事件交给WebView
			return false ;
		}
		
	}
	
	/**
	 * Sends every link through loadUrl so that error checks and cacheUrl apply. getContext() must
	 * be an Activity, or the casts in these callbacks throw ClassCastException.
	 */
	private WebViewClient webview_client = new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			((Activity)getContext()).setProgressBarIndeterminateVisibility(true);
			// Network images stay blocked from here until onPageFinished unblocks them.
			webSetting.setBlockNetworkImage(true);
			loadUrl(url);
			// Returning true tells the WebView the load was handled here, so it does not also load
			// the URL itself.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			((Activity)getContext()).setProgressBarIndeterminateVisibility(true);
			// Arrow states are refreshed at both page start and page finish, since the history
			// changes during a load.
			updateState();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			updateState();
			webSetting.setBlockNetworkImage(false);
			((Activity)getContext()).setProgressBarIndeterminateVisibility(false);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Builds a three-line message of error code, description and failing URL for the
			// overlay.
			String summary = "WebViewClient.onReceivedError()" +
			"\nerrorCode=" + errorCode + 
			"\ndescription=" + description + 
			"\nfailingUrl=" + failingUrl ;
			
			showError(summary);
		}
		
	};
	
	
	private WebChromeClient web_chrome_client = new WebChromeClient(){

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The external listener is told first, on every step including 100.
			addProgress(newProgress);
			if(newProgress == 100){
				// 加载完成
				if(isMpk){
					// Sent only by instances built with isMpk true, each time progress reaches
					// 100.
					context.sendBroadcast(new Intent("mmy_update_state"));
				}
				
				progressBar.setProgress(newProgress);
				// The bar is shown full for 100 ms before it hides; the next progress value below
				// 100 makes it visible again.
				handler.postDelayed(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				}, 100);
				// Returns the button to reload mode, undoing the stop mode that loadUrl set.
				muen_refresh.setImageResource(R.drawable.mini_browser_refresh);
				muen_refresh.setTag("refresh");
			}else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
		
	};
	
	private DownloadListener download_listener = new DownloadListener(){

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Hands the URL to an app that handles ACTION_VIEW; if startActivity throws, for
			// example ActivityNotFoundException, it tries again through a chooser.
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(url));
				getContext().startActivity(intent);
			} catch (Exception e) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(Intent.createChooser(intent, null));
			}
			
		}
		
	};
	
	@Override
	public void onClick(View v) {
		if(muen_backward == v){
			// The arrows are updated before navigating, and again by onPageStarted once the new
			// page begins.
			updateState();
			backward();
		}else if(muen_forward == v){
			updateState();
			forward();
		}else if(muen_refresh == v){
			// The tag is "stop" from loadUrl until progress hits 100, and "refresh" otherwise. It
			// is set in initBottonView, so it is never null here.
			String s = (String)muen_refresh.getTag();
			if(s.equals("stop")){
				webView.stopLoading();
			}else {
				refresh();
			}
			// The menu closes after either stop or reload.
			muenOut();
		}
	}
	
	public void loadUrl(String url){
		if(errorlayout != null){ //有错误页面时请况错误页面
			errorlayout.setVisibility(View.GONE);
			removeView(errorlayout);
			errorlayout = null ;
		}
		
		// These four addresses are treated as server errors: the overlay is shown and the method
		// returns before cacheUrl changes, so a retry reloads the previous good page. url must not
		// be null, since equals is called on it.
		if(url.equals("http://www.market.example/502/502.html") || 
				url.equals("http://www.market.example/404/404.html?error=xml") ||
				url.equals("http://www.market.example/") ||
				url.equals("http://www.market.example/404/404.html?error=www.market.example") ){
			showError("404或502\n即url:http://www.market.example/502/502.html" +
						"\n或url:http://www.market.example/404/404.html?error=xml" +
						"\n或url:http://www.market.example/" +
						"\n或url:http://www.market.example/404/404.html?error=www.market.example");
			return ;
		}
		
		// Neither the error asset nor the next-page script call replaces cacheUrl, so refresh goes
		// back to the last real page.
		if(url!=ERROR&&!url.equals("javascript:nextpage()")){ //记录上一次不是错误页面和不是下一页操作导致的页面跳转才记录URL
			cacheUrl = url ;
		}
		
		webView.loadUrl(url);
		// The button stays a stop button until onProgressChanged reports 100.
		muen_refresh.setImageResource(R.drawable.mini_browser_stop);
		muen_refresh.setTag("stop");
	}
	
	/**
	 * The posted removal runs on a later pass of the handler's queue. loadUrl also removes the
	 * overlay at once, so the post usually finds errorlayout null. cacheUrl is reloaded, not the
	 * WebView's current URL, which may be the error asset.
	 */
	public void refresh(){
		// 移除可能存在的错误页面后重新加载
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(errorlayout != null){
					errorlayout.setVisibility(View.GONE);
					removeView(errorlayout);
					errorlayout = null ;
				}
				
			}
		});
		webView.refreshDrawableState();
		loadUrl(cacheUrl);
	}
	
	public void backward(){
		String s1=webView.getUrl();
		webView.goBack();
		String s2=webView.getUrl();
		System.out.println("返回前的url  "+s1);
		System.out.println("返回后 的url "+s2);
	}
	
	public void forward(){
		webView.goForward();
	}
	
	public boolean canGoBack(){
		return webView.canGoBack();
	}
	
	/**
	 * loadUrl(ERROR) runs first because it removes any existing overlay; the new overlay is added
	 * after it and fills the view, since -1 is MATCH_PARENT. Clicking the overlay removes it and
	 * reloads cacheUrl.
	 */
	private void showError(String message){
		loadUrl(ERROR);
		
		errorlayout = new ErrorAnimLayout(context,3);
		errorlayout.setErrorMessage(message);
		
		addView(errorlayout,-1,-1);
		
		errorlayout.setOnClickListener(new ErrorAnimLayout.OnClickListener(){

			@Override
			public void onClick() {
				errorlayout.setVisibility(View.GONE);
				removeView(errorlayout);
				errorlayout = null ;
				loadUrl(cacheUrl);
			}
		});
	}
	
	/**
	 * Called on page start, on page finish and before each arrow click; a disabled arrow ignores
	 * clicks.
	 */
	public void updateState(){
		if(webView.canGoBack()){
			muen_backward.setEnabled(true);
			muen_backward.setImageResource(R.drawable.mini_browser_enabled_left);
		}else{
			muen_backward.setEnabled(false);
			muen_backward.setImageResource(R.drawable.mini_browser_disabled_left); 
		}
		
		if(webView.canGoForward()){
			muen_forward.setEnabled(true);
			muen_forward.setImageResource(R.drawable.mini_browser_enabled_right);
		}else{
			muen_forward.setEnabled(false);
			muen_forward.setImageResource(R.drawable.mini_browser_disabled_right);
		}
	}
	
	/**
	 * Plays the exit animation only when the menu is shown, so a hidden menu is not animated out
	 * again.
	 */
	public void  hiddenBottomMenu(){
		if(bottom_layout.getVisibility() == View.VISIBLE){
			muenOut();
		}
	}
	
	/**
	 * If the progress bar is showing, it slides from its place to -9 of its own heights, which is
	 * -90 px for the 10 px bar, over 300 ms. With no fillAfter it snaps back when the animation
	 * ends.
	 */
	private void muenOut(){
		Animation anim = AnimationUtils.loadAnimation(getContext(),R.anim.mini_push_bottom_out);
		bottom_layout.startAnimation(anim);
		if(progressBar.getVisibility() == View.VISIBLE){
			TranslateAnimation trans = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, 
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, 
					Animation.RELATIVE_TO_SELF, -9.0f);
			trans.setDuration(300);
			progressBar.startAnimation(trans);
		}
		bottom_layout.setVisibility(View.INVISIBLE);;
	}
	
	public void muenIn(){
		Animation anim = AnimationUtils.loadAnimation(getContext(),R.anim.mini_push_bottom_in);
		bottom_layout.startAnimation(anim);
		bottom_layout.setVisibility(View.VISIBLE);;
		if(progressBar.getVisibility() == View.VISIBLE){
			// The progress bar starts 10 heights, 100 px, above its place and slides back down in
			// 300 ms.
			TranslateAnimation trans = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, 
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -10.0f, 
					Animation.RELATIVE_TO_SELF, 0);
			trans.setDuration(300);
			progressBar.startAnimation(trans);
		}
	}
	
	public void setOnMyClickListener(OnMyClickListener listener){
		this.onMyClickListener = listener ;
	}
	
	public void setOnMyTouchListener(OnMyTouchListener touchListener){
		onMyTouchListener = touchListener ;
	}

	public interface OnMyTouchListener{
		void onMyTouch(View view);
	}
	
	public static interface OnMyClickListener{
		void onMyClick(View view);
	}
	
	/**
	 * Created with no Looper argument, so it posts to the thread that constructed the view.
	 */
	private class MyHandler extends Handler {
	}
	

	public void setonProgressChangedListener(BarProgressListener listener){
		this.listener = listener ;
	}
	
	/**
	 * Maps progress to three callbacks: 0 or less goes to onStart, 100 or more to onFinish,
	 * anything between to onChanged. For example 0 gives onStart(0), 45 gives onChanged(45) and
	 * 100 gives onFinish(100). Nothing happens when no listener is set.
	 */
	private void addProgress(int newProgress){
		if(listener != null){
			if(newProgress <= 0){
				listener.onStart(newProgress);
			}else if(newProgress >= 100){
				listener.onFinish(newProgress);
			}else {
				listener.onChanged(newProgress);
			}
		}
	}
	
	public WebView getWebView(){
		return webView ;
	}
		
	public WebSettings getWebSetting(){
		return webSetting;
	}
	
    public interface BarProgressListener {
    	void onChanged(int changed);
    	void onStart(int finish);
    	void onFinish(int finish);
    }
    
    /**
     * Content height is in unscaled page units; multiply it by getMyScale to compare it with
     * getMyScrollY and getMyHeight, which are in pixels.
     */
    public int getMyContentHeight(){
    	return webView.getContentHeight();
    }

	public int getMyScrollY(){
		return webView.getScrollY();
	}
	
	public float getMyScale(){
		return webView.getScale()  ;
	}
	
	public float getMyHeight(){
		return webView.getHeight() ;
	}
	
	/**
	 * onClick reads this button's tag, so a caller that changes the tag changes what a tap on it
	 * does.
	 */
	public ImageView getRefreshButton(){
		return muen_refresh ;
	}
	
	public void setMuenSwitchVisibility(int visibility){
		muen_switch.setVisibility(visibility);
	}
}
