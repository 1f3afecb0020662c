/*
 * Shows one paged list as a fragment whose address, cache path, item type, title and optional
 * recommend value come from the constructor. onCreate registers a jump receiver on the host
 * activity. onCreateView inflates a layout chosen by JsonParser.sdkLevel, finds views, binds the
 * header and menu clicks and loads the list. Closing, by header click or jump broadcast, hides the
 * host's top container, runs onDestroyView and onDestroy directly, which clears the receiver and
 * list, and pops the UI stack.
 */
package com.pelvodex.market.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.PageItemListView;
import com.pelvodex.market.util.StoragePaths;

import java.util.Map;

/**
 * 最新版本更新列表页面
 */
public class DataTemplateFragment extends BaseFragment implements OnClickListener {
    private View rootView = null;
    /**
     * header view
     */
    private View headerView = null;
    private TextView titleView = null;
    private ImageButton menuButton = null;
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
     * 0 means no recommend value: loadData then uses the five-argument init, so passing 0 to the
     * second constructor behaves like the first.
     */
    private int recommend = 0;
    /**
     * 跳转广播接收器
     */
    private JumpReceiver receiver = null;

    public DataTemplateFragment(String url, String savePath, int type,
                                String title) {
        super();
        this.url = url;
        this.savePath = savePath;
        this.type = type;
        this.title = title;
    }

    /** A partner list: recommend goes to PageItemListView.init, which filters by it. */
    public DataTemplateFragment(String url, String savePath, int type, String title, int recommend) {
        this(url, savePath, type, title);
        this.recommend = recommend;
    }

    /**
     * 查找组件
     *
     * @param id
     * @return
     */
    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        headerView = findView(R.id.ra_header_item_view);
        menuButton = (ImageButton) findView(R.id.iv_action_bar_menu);
        titleView = (TextView) findView(R.id.tv_layout_header_item_title);
        listView = (PageItemListView) findView(R.id.pil_listview);
    }

    /**
     * 读取数据
     *
     * @param params
     */
    private void loadData(Map<String, Object> params) {
        // Any non-zero recommend, including a negative one, selects the overload that takes it.
        if (recommend != 0) {
            listView.init(getMyActivity(), url, savePath, type, params, recommend);
        } else {
            listView.init(getMyActivity(), url, savePath, type, params);
        }
        listView.setShowStar(true); // 显示星级
        listView.refresh();
        titleView.setText(title);
    }

    /**
     * 注册跳转广播接收器
     */
    private void registerJumpReceiver() {
        receiver = new JumpReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("mmy_choose_jump");
        // Registered on the host activity with a permission, so that same activity is the one
        // clear unregisters it from.
        getMyActivity().registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
    }

    /**
     * 绑定点击事件
     */
    private void bindClicks() {
        // Header and menu share this fragment as listener; onClick tells them apart by identity.
        headerView.setOnClickListener(this);
        menuButton.setOnClickListener(this);
    }

    /**
     * 关闭fragment
     */
    private void closeFragment() {
        ((MainFrameActivity) getMyActivity()).top_rl_fragment
                .setVisibility(View.GONE);
        // The cast above requires a MainFrameActivity host; onDestroy is called directly, so clear
        // runs now and again when the framework destroys the fragment.
        this.onDestroyView();
        this.onDestroy();
        UiStackManager.getInstance().popFromStack();
    }

    @Override
    public void clear() {
        // The null check lets clear run more than once for the receiver. listView is not nulled;
        // its own clear skips a receiver that is already unregistered.
        if (receiver != null) {
            getMyActivity().unregisterReceiver(receiver);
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
        if (v == headerView) {
            // 返回
            closeFragment();
        } else {
            // Requires a BaseSlidingFragmentActivity host; any other view reaching onClick is
            // ignored.
            if (menuButton == v) {
                ((BaseSlidingFragmentActivity) getMyActivity()).getSlidingMenu()
                        .toggle();
            }
        }
    }

    // ///////////////////////////////////////////////////////////
    // activity generate 页面生成
    // ///////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here, before any view exists, and unregistered in clear via
        // onDestroy.
        super.onCreate(savedInstanceState);
        registerJumpReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // SDK level 14 and above get a separate layout; both layouts must contain the ids
        // initViews looks up.
        if (JsonParser.sdkLevel >= 14) {
            rootView = inflater.inflate(R.layout.fragment_latest_sdk_14, null);
        } else {
            rootView = inflater.inflate(R.layout.fragment_latest, null);
        }
        // initViews must precede bindClicks and loadData, which use headerView, menuButton,
        // listView and titleView.
        initViews();
        bindClicks();
        loadData(null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        clear();
        super.onDestroy();
    }

    // //////////////////////////////////////////////
    // broadcast receiver 广播接收器
    // /////////////////////////////////////////////
    /**
     * 界面点击跳转广播接收类
     */
    private class JumpReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the page in the shell's top container closes: the same classes are home tabs
            // and pages of other activities, which a jump leaves alone.
            if (intent.getAction().equals("mmy_choose_jump") && getId() == R.id.rl_new_fragment) {
                closeFragment();
            }

        }
    }
}
