/*
 * Shows a network error screen whose buttons either close it or open the device's Wi-Fi settings.
 * While the activity exists it listens for "mmy_net_work_enable" and "mmy_net_work_error": the
 * first brings up a tappable notice anchored to the header, the second takes it down. Tapping the
 * notice, either back button or any other finish() call sends "mmy_check_net_work" before closing.
 * The receiver is registered in onCreate and unregistered in onDestroy, where a showing notice is
 * also dismissed.
 */
package com.pelvodex.market.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvodex.market.R;
import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 网络错误的返回主界面
 *
 */
public class NetworkErrorActivity extends BaseActivity implements View.OnClickListener {
    private View rl_top = null;
    private Button btn_back = null;
    private TextView tv_title = null;
    private Button btn_setting = null;
    private Button btn_bottom_back = null;
    private MyBroadcastReceiver receiver = null;
    /**
     * The connection notice, null until the first enable broadcast and replaced each time a new
     * one is created.
     */
    private PopupWindow networkConnec_popupWindown = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_network_error_main);
        initView();
        initBaseData();
        initReceiver();
        // setListener and the receiver's handler use the views found by initView, so it runs
        // first.
        setListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rl_top = findViewById(R.id.rl_top);
        btn_back = (Button) findViewById(R.id.btn_header_back);
        tv_title = (TextView) findViewById(R.id.tv_layout_header_item_title);
        btn_bottom_back = (Button) findViewById(R.id.btn_bottom_back);
        btn_setting = (Button) findViewById(R.id.btn_set_network);
    }

    /**
     * 初始化数据
     */
    private void initBaseData() {
        tv_title.setText("网络故障");
    }

    /**
     * 初始化广播
     */
    private void initReceiver() {
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("mmy_net_work_enable");//网络连接
        filter.addAction("mmy_net_work_error");//网络错误
        // Only senders holding this app permission can deliver these actions to the receiver.
        registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        btn_back.setOnClickListener(this);
        btn_bottom_back.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (btn_back == v || btn_bottom_back == v) {
            finish();
        } else if (btn_setting == v) {
            //打开手机WIFI设置界面
            try {
                // Falls back to the general wireless settings screen if the Wi-Fi one cannot be
                // started, for example when no activity handles that action.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } catch (Exception e) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        }
    }

    /**
     * 连上网络之后显示提示信息内容的方法
     */
    private void createNetworkConnectTip() {
        View view = LayoutInflater.from(this).inflate(R.layout.network_connect_notify, null);
        // The notice is anchored to the header rl_top at full width, with a vertical offset of
        // minus the header's current height.
        networkConnec_popupWindown = PopupWindowFactory.createPopupWindow(this, R.style.Animation_push, view, rl_top, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, -rl_top.getHeight());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the notice closes it and leaves the screen, which also sends the
                // network-check broadcast through finish().
                networkConnec_popupWindown.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate, so the receiver stays active for the whole life
        // of the activity, not only while it is in front.
        if (null != receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // A popup still showing when the activity is destroyed would leak its window, so it is
        // closed first.
        if (null != networkConnec_popupWindown && networkConnec_popupWindown.isShowing()) {
            networkConnec_popupWindown.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every exit through finish(), including both buttons and the notice, first broadcasts
        // "mmy_check_net_work".
        sendBroadcast(new Intent("mmy_check_net_work"));
        super.finish();
    }

    /**
     * 广播接收器
     *
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("mmy_net_work_error")) {
                if (null != networkConnec_popupWindown && networkConnec_popupWindown.isShowing()) {
                    networkConnec_popupWindown.dismiss();
                }
            } else if (action.equals("mmy_net_work_enable")) {
                // A new notice is made only when none is showing, so repeated enable broadcasts
                // don't stack popups; an error broadcast dismisses it, letting a later enable show
                // a fresh one.
                if (null == networkConnec_popupWindown || !networkConnec_popupWindown.isShowing()) {
                    createNetworkConnectTip();
                }
            }
        }

    }
}
