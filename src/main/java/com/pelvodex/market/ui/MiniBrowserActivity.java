/*
 * Shows one web page full screen, with a title bar that slides in and out over it. The address
 * comes from the "url" extra, or from "start_key" when that is absent, and the bar text from
 * "title". init builds the view and wires the web view's progress, click and touch callbacks to
 * the progress bar and title bar. onKeyDown gives the back key a layered behaviour (close menus,
 * step back in history, then a double press to exit) and makes the menu key toggle the bar.
 */
package com.pelvodex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.R;
import com.pelvodex.market.ui.util.view.MyWebView;
import com.umeng.analytics.MobclickAgent;

/**
 * 极速版浏览器
 */
public class MiniBrowserActivity extends BaseActivity {

    /*获取控件id*/
    private LinearLayout top_layout = null;
    private Button back = null;
    private TextView title = null;
    /**
     * Bar text from the "title" extra; also used in the exit toast.
     */
    private String title_str = null;

    /*网址链接*/
    private MyWebView webview = null;
    private final String MINI = "http://mini.appmarket.example/#fast_market";

    private RelativeLayout content = null;
    private boolean isShowBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mini_browser_main);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        title_str = intent.getStringExtra("title");

        String tag = intent.getStringExtra("start_key");
        // When no "url" extra is given, the "start_key" extra is used as the address.
        if (url == null) {
            /*极速版*/
            url = tag;
        }

        // init must run before the back listener is set, since it is what looks up the back
        // button.
        init(url);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private ProgressBar progressBar = null;

    /**
     * 初始化界面布局，
     */
    private void init(String url) {

        content = (RelativeLayout) findViewById(R.id.content_webview);
        top_layout = (LinearLayout) findViewById(R.id.mini_brower_title);
        back = (Button) findViewById(R.id.mini_back);
        title = (TextView) findViewById(R.id.mini_title);
        title.setText(title_str);

        LayoutInflater inflater=LayoutInflater.from(this);
        View viewDialog=inflater.inflate(R.layout.progressbar, null);
        progressBar= (ProgressBar) viewDialog;

        /*设置网址*/
        webview = new MyWebView(this, url);

         /*加载进度条*/
        progressBar=(ProgressBar)findViewById(R.id.pb);

        content.addView(webview);
        // Both the page's bottom menu and the title bar start hidden; the bar is later shown by
        // the menu key or the web view's switch button.
        webview.hiddenBottomMenu();
        muenOut();

        // The bar is visible while loading reports progress and hidden on finish; onChanged also
        // re-shows it, so a later load brings it back.
        webview.setonProgressChangedListener(new MyWebView.BarProgressListener() {
            @Override
            public void onStart(int position) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(int position) {
                progressBar.setVisibility(View.GONE);
                isShowBar = false;
            }

            @Override
            public void onChanged(int position) {
                progressBar.setProgress(position);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        webview.setOnMyClickListener(new MyWebView.OnMyClickListener() {
            @Override
            public void onMyClick(View v) {
                // The switch button shows the bar only while it is hidden and the close button
                // hides it only while visible, so repeated taps don't replay the animations.
                if (v == webview.muen_switch
                        && top_layout.getVisibility() == View.GONE) {
                    muenIn();
                } else if (webview.muen_close == v
                        && top_layout.getVisibility() == View.VISIBLE) {
                    muenOut();
                }
            }
        });
        webview.setOnMyTouchListener(new MyWebView.OnMyTouchListener() {
            @Override
            public void onMyTouch(View v) {
                // Any touch on the page hides the bar if it is showing.
                if (top_layout.getVisibility() == View.VISIBLE) {
                    muenOut();
                }
            }
        });
    }

    /**
     * menu显示动画
     */
    private void muenIn() {
        Animation inroup = AnimationUtils
                .loadAnimation(MiniBrowserActivity.this, R.anim.mini_push_top_in);
        top_layout.startAnimation(inroup);
        top_layout.setVisibility(View.VISIBLE);
    }

    /**
     * menu隐藏动画
     */
    private void muenOut() {
        Animation inroup = AnimationUtils
                .loadAnimation(MiniBrowserActivity.this, R.anim.mini_push_top_out);
        top_layout.startAnimation(inroup);
        top_layout.setVisibility(View.GONE);
    }


    /**
     * Time of the last back press that showed the exit toast; 0 makes the first such press always
     * show it.
     */
    private long exitTime = 0;

    /**
     * 手机按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does only the first applicable step: hide the bar and bottom menu if the bar is
        // showing, else step back in page history, else ask for a second press within 2000 ms.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (top_layout != null && top_layout.getVisibility() == View.VISIBLE) {
                webview.hiddenBottomMenu();
                muenOut();
            } else {
                if (webview.canGoBack()) {
                    webview.backward();
                } else {
                    // First press at time t sets exitTime; a press at t+1200 ms hands the key to
                    // the default Activity handling, one at t+2500 ms shows the toast again.
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        toast("再按一次将退出" + title_str);
                        exitTime = System.currentTimeMillis();
                    } else {
                        super.onKeyDown(keyCode, event);
                    }
                    // Only the exit path returns true here; the menu-hiding and history paths
                    // reach the final return false.
                    return true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu toggles the bar: when showing it also calls the web view's own muenIn, when
            // hiding it closes the web view's bottom menu; the key is always consumed.
            if (top_layout != null && top_layout.getVisibility() == View.VISIBLE) {
                webview.hiddenBottomMenu();
                muenOut();
            } else {
                muenIn();
                webview.muenIn();
            }
            return true;
        }
        return false;
    }

    //极速统计界面停留时间接口
    @Override
    protected void onResume() {
        super.onResume();
        // Page-time and session tracking, paired with the matching calls in onPause.
        MobclickAgent.onPageStart(this.getClass().toString());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().toString());
        MobclickAgent.onPause(this);
    }

    @Override
    public void clear() {

    }
}
