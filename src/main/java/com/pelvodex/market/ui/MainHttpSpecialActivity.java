/*
 * Shows the page named by the intent extras in a WebView, with a popup menu for WeChat and system
 * sharing, reload, back and copying the link. Links tapped in the page go through loadUrl, which
 * shows an error overlay for listed error URLs, remembers the last good URL in cacheUrl, and for
 * links on the market download host fetches the app record on a worker thread and starts its
 * download. MyHandler shows and hides a progress dialog for that fetch. A receiver closes the
 * activity on "mmy_choose_jump" and reloads cacheUrl on "mmy_net_work_enable".
 */
package com.pelvodex.market.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.ui.util.MHandler;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.pelvodex.market.ui.util.SendToWXTask;
import com.pelvodex.market.ui.util.view.ErrorAnimLayout;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.vo.News;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 类功能：网页展示与分享界面
 */
public class MainHttpSpecialActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed as the first message argument so MyHandler knows the message concerns the download
     * progress dialog.
     */
    private final int MANAGE_SHOW_NEWS_DIALOG = 1;
    private RelativeLayout contentView = null;


    // --------------------------------data---------------------
    private String title = "青蜜蜂市场测试网页";
    private String url = "http://m.appstore.example/";
    private String logo = null;
    private int res_logo = 0;


    // -------------------------UI components declaration-----------------

    private final String ERROR = "file:///android_asset/error.html";//错误路径
    /**
     * Last URL passed through loadUrl other than the error page; refresh, the overlay's retry and
     * the network broadcast all reload it.
     */
    private String cacheUrl = null;
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    //头部控件
    private View btn_back = null;
    private TextView tv_title = null;
    private ImageButton btn_menu = null;
    private ProgressBar progressBar = null;

    //工具类
    private MyHandler handler = null;
    /**
     * Set when loadUrl starts its own download of a market link, so onDownloadStart skips the
     * WebView's download callback for it once.
     */
    private boolean isMarketDown = false;

    //webview
    private WebView webView = null;
    private IWXAPI api;
    private WebSettings webSetting = null;

    private RelativeLayout headSpeedVersion = null;

    //错误遮罩
    private ErrorAnimLayout errorlayout = null;

    private MyBroadcastReceiver receiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        contentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.main_http_special, null);
        setContentView(contentView);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        logo = intent.getStringExtra("logo");
        // Falls back to the app icon when no res_logo extra exists, while title, url and logo stay
        // null when their extras are missing.
        res_logo = intent.getIntExtra("res_logo", R.drawable.icon);
        initUtil();
        initReceiver();
        initView();
        setListener();
        // cacheUrl is seeded so a retry can reload the first page, which goes straight to the
        // WebView without loadUrl's error checks or download lookup.
        cacheUrl = url;
        webView.loadUrl(url);


    }

    private void initUtil() {
        // The WeChat API handle is used later only to check whether WeChat is installed before a
        // share.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        // Bound to the main looper so messages sent from loadData's worker thread update the
        // dialog on the UI thread.
        handler = new MyHandler(this.getMainLooper());

    }

    private void initView() {
        initTopView();
        initWebView();
    }

    private void initTopView() {

        headSpeedVersion = (RelativeLayout) findViewById(R.id.head_speed_version);
        btn_back = findViewById(R.id.ra_header_item_view);
        ImageView btn_header_back = (ImageView) findViewById(R.id.btn_header_back);
        btn_header_back.setImageResource(R.drawable.public_image_close_new);
        tv_title = (TextView) findViewById(R.id.tv_layout_header_item_title);
        tv_title.setText(title);
        btn_menu = (ImageButton) findViewById(R.id.iv_action_bar_menu);
        btn_menu.setImageResource(R.drawable.http_more);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webSetting = webView.getSettings();
        webSetting.setBuiltInZoomControls(false);
        webSetting.setJavaScriptEnabled(true);
        webView.requestFocusFromTouch();
        // Cache and history are wiped on every open, so the cache-first mode set below only reuses
        // pages fetched during this session.
        webView.clearCache(true);
        webView.clearHistory();
        //优化界面
        webSetting.setSupportMultipleWindows(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webSetting.setBlockNetworkImage(false);
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setNeedInitialFocus(false);//解决打开页面时滚动条自动向下滚的问题

    }

    private void initReceiver() {
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("mmy_net_work_enable");
        filter.addAction("mmy_choose_jump");
        // Only senders holding this permission reach the receiver; onDestroy unregisters it.
        registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    private void setListener() {
        btn_back.setOnClickListener(this);
        btn_menu.setOnClickListener(this);
        webView.setWebViewClient(webview_client);
        webView.setDownloadListener(download_listener);
        webView.setWebChromeClient(web_chrome_client);
    }

    /**
     * Removes any error overlay, then loads _url, or shows the error overlay when _url is null,
     * empty or one of the listed error pages.
     */
    public void loadUrl(String _url) {

        if (errorlayout != null) {
            errorlayout.setVisibility(View.GONE);
            contentView.removeView(errorlayout);
            errorlayout = null;
        }

        if (!TextUtils.isEmpty(_url) && !(_url.equals("http://www.appstore.example/502/502.html") ||
                _url.equals("http://www.appstore.example/404/404.html?error=xml") ||
                _url.equals("http://www.appstore.example/") ||
                _url.equals("http://www.appstore.example/404/404.html?error=www.appstore.example"))) {
            // A reference comparison: showError passes the ERROR constant itself, so the error
            // page never replaces cacheUrl, and after a failed load of page A the retry still
            // reloads A.
            if (_url != ERROR) {
                this.cacheUrl = _url;
            }
            webView.loadUrl(_url);

            // For a link on the download host the page still loads, and the app record is also
            // fetched and its download started.
            int id = getMarketApkId(_url);
            if (id != -1) {
                isMarketDown = true;
                //使用线程加载下载内容
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadData(MainHttpSpecialActivity.this, id);
                    }
                }).start();
            }


        } else {
            showError("404或502\n即url:http://www.appstore.example/502/502.html\n" +
                    "或url:http://www.appstore.example/404/404.html?error=xml\n" +
                    "或url:http://www.appstore.example/\n" +
                    "或url:http://www.appstore.example/404/404.html?error=www.appstore.example");
        }
    }

    /**
     * 画面显示错误信息
     * errroMessage 错误信息
     */
    private void showError(String errroMessage) {
        // Going through loadUrl first removes any existing overlay, so only one ErrorAnimLayout is
        // added below at a time.
        loadUrl(ERROR);

        errorlayout = new ErrorAnimLayout(this, 3);
        errorlayout.setErrorMessage(errroMessage);
        contentView.addView(errorlayout, android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT);

        // Retry clears the overlay and reloads the last good page kept in cacheUrl.
        errorlayout.setOnClickListener(new ErrorAnimLayout.OnClickListener() {
            @Override
            public void onClick() {
                errorlayout.setVisibility(View.GONE);
                contentView.removeView(errorlayout);
                errorlayout = null;
                loadUrl(cacheUrl);
            }
        });
    }

    /**
     * 根据url获取apk的id
     *
     * @param _url apk地址
     * @return apk的id，获取不到时返回-1
     */
    private int getMarketApkId(String _url) {
        if (_url != null) {
            Uri uri = Uri.parse(_url);
            String host = uri.getHost();
            String path = uri.getPath();
            L("host = " + host);
            L("path = " + path);
            if (path != null && host != null) {
                if (!host.equals("down.appstore.example")) {
                    return -1;
                }
                String apk_id[] = path.split("/");

                try {
                    return Integer.parseInt(apk_id[1]);
                } catch (Exception e) {

                }
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        if (btn_menu == v) {
            // ---点击了更多弹出菜单----
            createDialog(this, btn_menu);
            return;
        }
        if (btn_back == v) {
            //点击了返回键
            finish();
            return;
        }
    }

    private void createDialog(Context context, View view) {
        LinearLayout lay = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.pw_http_special_operation, null);
        // The popup is offset downward by 15% of the anchor's height, e.g. 6 px for a 40 px menu
        // button.
        final PopupWindow dialog = PopupWindowFactory.createPopupWindow(context,
                lay, view,
                0, (int) (view.getHeight() * 0.15));
        // The menu items are taken by position at even child indices 0 to 10, so the layout must
        // keep them in that order.
        View wechat_frend = lay.getChildAt(0);
        View wechat_frends = lay.getChildAt(2);
        View share = lay.getChildAt(4);
        View refresh = lay.getChildAt(6);
        View back = lay.getChildAt(8);
        View copy = lay.getChildAt(10);

        View.OnClickListener onLintener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (wechat_frend == v) {
                    sharewechatFrend();
                } else if (wechat_frends == v) {
                    sharewechatFrends();
                } else if (share == v) {
                    sendShare();
                } else if (refresh == v) {
                    loadUrl(cacheUrl);
                } else if (back == v) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        toast("这已经是第一页。不能后退了哦~");
                    }
                } else if (copy == v) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // title follows the last finished page, while url is still the one the
                    // activity was opened with.
                    cmb.setText(title + "  " + url);
                    toast("复制成功，您可以粘贴到任何地方了。");
                }
                // Every menu choice closes the popup, including back when there is no page to
                // return to.
                dialog.dismiss();
            }
        };
        wechat_frend.setOnClickListener(onLintener);
        wechat_frends.setOnClickListener(onLintener);
        share.setOnClickListener(onLintener);
        refresh.setOnClickListener(onLintener);
        back.setOnClickListener(onLintener);
        copy.setOnClickListener(onLintener);

    }

    private void sendShare() {
        String mlogo = logo;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mlogo));
        intent.putExtra(Intent.EXTRA_TEXT, "我发现" + title + "，挺不错。 推荐给你也玩玩。地址是" + url);
        startActivity(Intent.createChooser(intent, "蜜蜂分享"));
    }

    private void sharewechatFrend() {
        if (api.isWXAppInstalled()) {
            String info = "我发现" + title + "，挺不错。 推荐给你也玩玩。地址是" + url;
            SendToWXTask task = new SendToWXTask(this, logo, res_logo, url, title, info);
            // Differs from sharewechatFrends only in passing false instead of true to execute.
            task.execute(false);
        } else {
            toast(R.string.wx_share_toast_mess);
        }
    }

    private void sharewechatFrends() {
        if (api.isWXAppInstalled()) {
            String info = "我发现" + title + "，挺不错。 推荐给你也玩玩。地址是" + url;
            SendToWXTask task = new SendToWXTask(this, logo, res_logo, url, title, info);
            task.execute(true);
        } else {
            toast(R.string.wx_share_toast_mess);
        }
    }

    /**
     * Time of the last back press that showed the exit toast, used for the two-press exit check.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击了返回键
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // A first press at t shows the toast and records t; a second press at t+1500 ms is
                // within 2000 ms, so the default back handling closes the activity.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    toast("再按一次将退" + title);
                    exitTime = System.currentTimeMillis();
                } else {
                    super.onKeyDown(keyCode, event);
                }
            }
            // Back is always consumed here, so the super result is not returned even when it
            // handled the press.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param context --上下文
     * @param id      --根据url组装好的游戏id
     */
    private void loadData(final Context context, final int id) {
        try {

            // Shows the progress dialog before the request; the handler reads 1 as show, 0 as
            // dismiss and 2 as dismiss with a failure toast.
            handler.sendMessage(handler, MANAGE_SHOW_NEWS_DIALOG, 1);
            String _url = "http://xml.appstore.example/v19/content.php?id=" + id;

            // Requests the app record and takes the first item of the parsed list; an empty list
            // or failed request throws and reaches the catch, which sends 2.
            final News news = (News) ((List) HttpApiFactry.createRequestJSONApiEbi(3).request(_url, "appstore/cache/xml/news/content/", 3)).get(0);     //---请求网络数据并解析---------
            if (news != null) {
                //----------下载---
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.DownServerManager.exeDown(context, news.getDownBean());
                        toast(news.getTitle() + " 开始下载");
                    }
                });
            }
            //------------------------加载结束----
            handler.sendMessage(handler, MANAGE_SHOW_NEWS_DIALOG, 0);
        } catch (Exception e) {
            //------------加载出错了---
            L(e);
            handler.sendMessage(handler, MANAGE_SHOW_NEWS_DIALOG, 2);
        }

    }
    //----------------------内部类，广播接收者---------------
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any permitted sender of "mmy_choose_jump" closes this activity.
            if (action.equals("mmy_choose_jump")) {
                finish();
            } else if (action.equals("mmy_net_work_enable")) {
                // When the network returns, the last good page is reloaded if the view and a URL
                // exist.
                if (webView != null && cacheUrl != null) {
                    loadUrl(cacheUrl);
                }
            }
        }
    }

    //----------------网页加载处理---------------------------
    private WebViewClient webview_client = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) // 防止加载网页时调起系统浏览器
        {
            // Network images stay blocked until onPageFinished lifts the block, so text appears
            // first.
            setProgressBarIndeterminateVisibility(true);//确保出现进度条。
            webSetting.setBlockNetworkImage(true);
            // Routing through loadUrl applies its error URL checks and download lookup; returning
            // true stops the WebView from also loading the link itself.
            loadUrl(url);
            L("shouldOverrideUrlLoading url " + url);
            return true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            setProgressBarIndeterminateVisibility(true);//确保出现进度条。
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webSetting.setBlockNetworkImage(false);
            setProgressBarIndeterminateVisibility(false);//关闭进度条
            // The page title replaces the intent title, so later share, copy and exit texts use
            // it.
            title = view.getTitle();
            tv_title.setText(title);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String s = "WebViewClient.onReceivedError()\n" + "errorCode=" + errorCode + "\n"
                    + "description=" + description + "\n" + "failingUrl=" + failingUrl;
            // Replaces the failed page with the error page and an overlay showing the code,
            // description and failing URL.
            showError(s);
        }
    };
    //处理下载内容
    private DownloadListener download_listener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // Skips exactly one callback after loadUrl has started a market download, then resets
            // the flag; other downloads open in an app that can view the URL.
            if (isMarketDown) {
                isMarketDown = false;
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    L(e);
                    toast("没有可以打开该链接的应用");
                }
            }

            L("响应 url " + url);
        }
    };

    private WebChromeClient web_chrome_client = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar shows full for 100 ms before hiding; any lower value makes it visible
            // again.
            if (newProgress == 100) {
                progressBar.setProgress(newProgress);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 100);

            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    };


    @Override
    public void clear() {

    }

    //-------------------------handler----------------------
    private class MyHandler extends MHandler {

        /**
         * Created on the first message and reused for later ones, using MainFrameActivity.context.
         */
        ProgressDialog app_dialog = null;

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Only messages tagged MANAGE_SHOW_NEWS_DIALOG touch the dialog; arg2 3 dismisses it
            // with a connection error toast.
            if (msg.arg1 == MANAGE_SHOW_NEWS_DIALOG) {
                if (app_dialog == null) {
                    app_dialog = MyDialogFactory.createProgressDialog(
                            MainFrameActivity.context,
                            R.string.pelvodex_golden_eggs_down_11);
                }

                if (msg.arg2 == 1) {
                    app_dialog.show();
                } else if (msg.arg2 == 0) {
                    app_dialog.dismiss();
                } else if (msg.arg2 == 2) {
                    app_dialog.dismiss();
                    toast("加载数据失败，已反馈至青蜜蜂.请稍后再试");
                } else if (msg.arg2 == 3) {
                    app_dialog.dismiss();
                    toast(R.string.pelvodex_connection_error);
                }
            }

            super.handleMessage(msg);

        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initReceiver before the activity is destroyed.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }

        super.onDestroy();
    }
}
