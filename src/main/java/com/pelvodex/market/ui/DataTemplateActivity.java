/*
 * Shows one paged list in its own activity, configured by intent extras. onCreate sets the layout,
 * finds the header and list views, initializes and refreshes the list, then binds the back button
 * and registers a receiver. A jump broadcast or a back click finishes the activity, and onDestroy
 * unregisters the receiver and clears the list.
 */
package com.pelvodex.market.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvodex.market.ui.util.view.PageItemListView;
import com.pelvodex.market.util.StoragePaths;

import java.util.Map;

/**
 * 最新版本更新列表页面
 */
public class DataTemplateActivity extends BaseActivity implements OnClickListener {

    private ImageButton backButton = null;
    private TextView titleView = null;
    // 请求地址
    public String url = "http://xml.market.example/v18/list.php?listtype=new&page=";
    // 保存地址
    public String savePath = StoragePaths.appLatestXmlDir;
    // xml分类
    public int type = 3;
    // 标题
    public String title = null;
    // 列表
    public PageItemListView listView = null;
    /**
     * 跳转广播接收器
     */
    private JumpReceiver receiver = null;

    /**
     * 读取数据
     *
     * @param params
     */
    private void loadData(Map<String, Object> params) {
        // Overwrites the field defaults with the extras: a missing string extra replaces the
        // default with null, while a missing type falls back to 3.
        Intent intent = this.getIntent();
        url = intent.getStringExtra("url");
        savePath = intent.getStringExtra("savePath");
        type = intent.getIntExtra("type", 3);
        title = intent.getStringExtra("title");
        // onCreate passes null params; star display is switched on before refresh fetches the
        // first page.
        listView.init(this, url, savePath, type, params);
        listView.setShowStar(true); // 显示星级
        listView.refresh();
        titleView.setText("最新更新");
    }

    /**
     * 初始化view
     */
    private void findViews() {

        backButton = (ImageButton) findViewById(R.id.btn_header_back);

        titleView = (TextView) findViewById(R.id.tv_layout_header_item_title);

        listView = (PageItemListView) findViewById(R.id.pil_listview);
    }

    /**
     * 注册跳转广播接收器
     */
    private void registerJumpReceiver() {
        receiver = new JumpReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("mmy_choose_jump");
        // Passing the permission limits delivery to broadcasters that hold it; the receiver stays
        // registered until releaseResources runs.
        this.registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    /**
     * 绑定点击事件
     */
    private void bindClick() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void clear() {
    }

    /**
     * 在销毁前进行调用
     */
    public void releaseResources() {
        if (receiver != null) {
            // receiver is nulled so a second call does not unregister it twice. listView is not
            // nulled; its own clear skips a receiver that is already unregistered.
            this.unregisterReceiver(receiver);
            receiver = null;
        }
        if (listView != null) {
            listView.clear();
        }
    }

    // ///////////////////////////////////////////////////////////
    // click listener 点击事件
    // ///////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {

        // Only backButton has this listener, so any click here means going back.
        finish();

    }

    // ///////////////////////////////////////////////////////////
    // activity generate 页面生成
    // ///////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_latest);
        // findViews must run before loadData and bindClick, which use listView, titleView and
        // backButton.
        findViews();
        loadData(null);
        bindClick();
        registerJumpReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and clears the list before the activity's own teardown.
        releaseResources();
        super.onDestroy();
    }

    // //////////////////////////////////////////////
    // broadcast receiver 广播接收器
    // /////////////////////////////////////////////
    /**
     * 界面点击跳转广播接收类
     *
     */
    private class JumpReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so each delivered broadcast finishes the
            // activity.
            if (intent.getAction().equals("mmy_choose_jump")) {
                DataTemplateActivity.this.finish();
            }

        }
    }

}
