/*
 * Lists gift packs under a header whose title is set here, leaving the list loading to the custom
 * list view, and shows the user logo only when the user state is "1". It writes the screen size
 * into shared static fields of CommonUtil, with a fallback width of 480. Tapping the logo
 * broadcasts the jump action, which closes this screen through its own receiver and closes any
 * other screen listening for it; the back button simply finishes. onDestroy runs clear, which
 * unregisters the receiver and clears the list view.
 */
package com.pelvodex.market.ui.qrcode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.qrcode.util.QrGiftListAdapter;
import com.pelvodex.market.ui.qrcode.util.QrGiftListView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.vo.UserBean;

/**
 * 所有的礼包界面
 */
public class QrGiftListActivity extends BaseActivity implements View.OnClickListener{
    //top部分
    private FrameLayout headerView = null;
    private Button btn_header_back = null;
    private TextView tv_title = null;
    private ImageView iv_user_logo = null;
    /**
     * Loads its own data; this activity only calls loadData and clear on it.
     */
    private QrGiftListView listview_item = null;//主内容部分
    private QrGiftListAdapter adapter = null;//listview适配器
    private Handler handler = null;
    private MyBroadcastReceiver receiver = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qr_gift_main);

        init();
        setListener();
    }

    /**
     * 初始化
     */
    private void init() {
        // initView already starts the list load before initUtil creates the handler and receiver;
        // nothing in this file posts to the handler.
        this.initView();
        initUtil();//初始化相关工具类
        this.initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        this.initTopView();
        this.initListView();
    }

    /**
     * 加载Top部分
     */
    private void initTopView() {
        headerView = (FrameLayout) findViewById(R.id.ra_egg_area_top);
        btn_header_back = (Button) headerView.findViewById(R.id.btn_header_back);
        tv_title = (TextView) headerView.findViewById(R.id.tv_layout_header_item_title);

        iv_user_logo = (ImageView) findViewById(R.id.iv_user_logo);
        tv_title.setText("我的宝盒");
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        listview_item = (QrGiftListView) findViewById(R.id.listview);
        this.loadData();
    }

    /**
     * 初始化相关工具类
     */
    private void initUtil() {
        handler = new Handler(this.getMainLooper());
        //注册广播接收指令
        receiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("mmy_choose_jump");
        // Same action and sender permission as the detail screen, so one broadcast closes both
        // screens.
        this.registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    /**
     * 初始化View里面的数据
     */
    private void initData() {
        AsyncImageLoadApiImpl mAsyncImageLoadUtil = AsyncImageLoadApiImpl.getInstance(this);
        UserBean ub = UserBean.getInstance();
        if("1".equals(ub.getState()))
            mAsyncImageLoadUtil.displayImage(ub.getLogo(),
                    iv_user_logo, mAsyncImageLoadUtil.getDisplayImageOptions("egg_user_logo"));
        //获取屏幕信息
            initDisplayMetrics(this);
    }

    /** 获取屏幕分辨率 */
    private static void initDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // These are process-wide statics, so any reader of CommonUtil sees this activity's display
        // size once it has started.
        CommonUtil.nowWidth=displayMetrics.widthPixels;
        CommonUtil.nowHeigth=displayMetrics.heightPixels;

        // A zero width falls back to 480; height has no such fallback and can stay 0.
        if(CommonUtil.nowWidth==0) {
            CommonUtil.nowWidth=480;
        }
    }

    private void setListener() {
        btn_header_back.setOnClickListener(this);
        iv_user_logo.setOnClickListener(this);
    }

    /**
     * 加载ListView的数据
     */
    private void loadData() {
        listview_item.loadData();
    }

    @Override
    public void onClick(View v) {
        if (this.btn_header_back == v) {
            //后退
            this.finish();
        } else if (this.iv_user_logo == v) {
            //点击用户图像,发送跳转广播
            Intent intent = new Intent("mmy_choose_jump");
            // Neither receiver in these screens reads the jumpType extra 101; they react to the
            // action alone.
            intent.putExtra("jumpType", 101);
            // This screen's own receiver also gets this action, so the list finishes itself after
            // sending it.
            this.sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        this.clear();
        super.onDestroy();
    }

    @Override
    public void clear() {
        // The null check with the reset below lets clear run again without a second unregister.
        if (null != receiver) {
            //取消广播接收指令
            this.unregisterReceiver(receiver);
            receiver = null;
        }
        //listview销毁
        listview_item.clear();
    }

    /**
     *设置接收广播匹配
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes on the jump action, including the one this screen sends from its logo
            // click.
            if (intent.getAction().equals("mmy_choose_jump")) {
                QrGiftListActivity.this.finish();
            }
        }

    }
}
