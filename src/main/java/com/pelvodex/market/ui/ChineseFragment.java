/*
 * Shows two paged lists of localized software in a header-and-body tab layout, with button titles
 * for apps on the left and games on the right, plus a popup offering two sort orders. onCreate
 * builds shared state and picks both list addresses from dataType before any view exists.
 * onCreateView then inflates the page, builds both PageItemListView instances in loadLists, wires
 * listeners and selects tab 0. A list is fetched only the first time its tab is selected, tracked
 * in pageLoaded, and both lists get the same params map and cache directory.
 */
package com.pelvodex.market.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvodex.market.ui.util.PopupUtil;
import com.pelvodex.market.ui.util.view.HeaderView;
import com.pelvodex.market.ui.util.view.HeadAndBodyViewLayout;
import com.pelvodex.market.ui.util.view.PageItemListView;
import com.pelvodex.market.util.StoragePaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 汉化专区界面
 */

public class ChineseFragment extends BaseFragment {
    /**
     * 布局XML
     */
    private View rootView = null;
    /**
     * 头+内容布局
     */
    private HeadAndBodyViewLayout headBodyLayout = null;
    /**
     * 应用列表界面
     */
    private PageItemListView newListView;
    /**
     * 游戏列表界面
     */
    private PageItemListView hotListView = null;
    /**
     * Taken from the header's back button in onCreateView; loadLists calls bindListeners, which
     * attaches the jump listener to it, so it must be set before loadLists runs.
     */
    private Button menuButton = null;
    /**
     * 软件列表分类筛-热右侧的栏UI弹出框
     */
    PopupWindow popupWindow = null;
    /**
     * Address for the left list; it stays null until setUrls runs, and loadLists reads it, so
     * onCreate must call setUrls before onCreateView.
     */
    String newUrl = null;
    String hotUrl = null;
    // 列表请求参数
    private Map<String, Object> params = null;
    int currentTab = 0;
    /***************************************
     * 排序类型 0 新-旧，1 热-冷
     ***************************************/
    int dataType = 0;
    // 当前tab下的界面
    public List<View> pageViews = null;
    // 当前分类列表是否已经加载
    public boolean[] pageLoaded = null;
    private int reserved = 0;

    /**
     * Creates the request map handed to both lists, one loaded flag per tab (both false), and the
     * single popup that every showSignPopup call reuses.
     */
    private void initState() {
        params = new HashMap<String, Object>();
        pageLoaded = new boolean[2];
        popupWindow = new PopupWindow(getMyActivity());
    }

    /**
     * 展示软件分类选-热右侧弹出的框UI
     *
     * @param AnchorView
     */
    void showSignPopup(View AnchorView) {
        LayoutInflater soft_LayoutInflater = LayoutInflater
                .from(getMyActivity());
        LinearLayout ll = (LinearLayout) soft_LayoutInflater.inflate(
                R.layout.pw_item_two_sign, null);
        // Children 0 and 2 of the inflated container are the two sort rows; each row has its own
        // tv_title and iv_sign.
        View ll_new_old = ll.getChildAt(0);// 新-旧
        View ll_hot_cold = ll.getChildAt(2);// 热-冷
        TextView tv_new_old = (TextView) ll_new_old.findViewById(R.id.tv_title);
        TextView tv_hot_cold = (TextView) ll_hot_cold
                .findViewById(R.id.tv_title);
        tv_new_old.setText("新-旧");
        tv_hot_cold.setText("热-冷");
        ImageView iv_sign = null;
        // Only the row matching dataType gets the selected mark; any value other than 0 marks the
        // hot-cold row.
        if (dataType == 0) {
            iv_sign = (ImageView) ll_new_old.findViewById(R.id.iv_sign);
        } else {
            iv_sign = (ImageView) ll_hot_cold.findViewById(R.id.iv_sign);
        }
        iv_sign.setImageResource(R.drawable.dialog_menu_select);

        ll_hot_cold.setOnClickListener(new ChineseHotSoftSortClickListener(this));
        ll_new_old.setOnClickListener(new ChineseSoftSortClickListener(this));

        // A fresh layout is inflated on each call and shown in the same popupWindow, anchored with
        // no offset.
        PopupUtil.showFadeDropDown(getMyActivity(), popupWindow, ll,
                AnchorView, 0, 0);
    }

    /**
     * 加载列表
     */
    final void loadLists() {
        // Drops the previous lists and page list before building new ones; on the first call every
        // field is null and nothing is cleared.
        releaseLists();
        // xml请求地址
        String requestUrl = null;
        // 画面对应的栏目项类型
        int itemType = 0;
        // XML分类
        requestUrl = newUrl;
        itemType = 3;
        newListView = new PageItemListView(getMyActivity(), requestUrl,
                StoragePaths.chinesizationXmlDir, itemType, params);
        newListView.setShowStar(true);

        requestUrl = hotUrl;
        itemType = 3;
        hotListView = new PageItemListView(getMyActivity(), requestUrl,
                StoragePaths.chinesizationXmlDir, itemType, params);

        hotListView.setShowStar(true);
        // The left pane holds newListView and the right pane hotListView; pageViews keeps the same
        // order, so tab 0 maps to newListView and tab 1 to hotListView.
        headBodyLayout.addLeftView(newListView);
        headBodyLayout.addRightView(hotListView);
        headBodyLayout.setBtnTitle("应用", "游戏");
        pageViews = new ArrayList<View>();
        pageViews.add(newListView);
        pageViews.add(hotListView);
        bindListeners();
    }

    /**
     * 设置url
     *
     * @param dataType 排序类型(0 新-旧，1 热-冷)
     */
    private void setUrls(int dataType) {
        // dataType 0 gives the plain list addresses and 1 their hot variants; any other value
        // leaves both addresses unchanged, which is null on first use.
        switch (dataType) {
            case 0:
                // XMl请求地址
                newUrl = "http://xmlso.market.example/v18/list.php?listtype=speaksoft&page=";
                hotUrl = "http://xmlso.market.example/v18/list.php?listtype=speakgame&page=";
                break;
            case 1:
                newUrl = "http://xmlso.market.example/v18/list.php?listtype=speaksofthot&page=";
                hotUrl = "http://xmlso.market.example/v18/list.php?listtype=speakgamehot&page=";
                break;
        }
    }

    /**
     * 释放列表资源
     */
    private void releaseLists() {
        if (newListView != null) {
            newListView.clear();
            newListView = null;
        }

        if (hotListView != null) {
            hotListView.clear();
            hotListView = null;
        }

        if (pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }
    }

    /**
     * 绑定点击监听器
     */
    private void bindListeners() {
        headBodyLayout.setListener(new ChineseFragmentHeaderListener(this));
        headBodyLayout.setOnChangListener(new ChineseTabChangeListener(this));
        menuButton.setOnClickListener(new ChineseJumpClickListener(this));
    }

    /**
     * 选中tab
     *
     * @param tab
     */
    public void selectTab(int tab) {
        // The layout switches even when no data is fetched; the refresh below runs at most once
        // per tab, e.g. two calls of selectTab(1) refresh hotListView only on the first.
        headBodyLayout.select(tab);
        // tab must be 0 or 1, the size of pageLoaded; a null or empty pageViews skips the fetch
        // and leaves the tab unmarked.
        if (pageLoaded[tab] == false && pageViews != null && pageViews.size() > 0) {
            View view = pageViews.get(tab);
            if (view instanceof PageItemListView) {
                ((PageItemListView) view).refresh();
            }
            pageLoaded[tab] = true;
        }
        currentTab = tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate: initState prepares params and the popup, and setUrls must
        // fill both addresses before onCreateView calls loadLists.
        initState();
        setUrls(dataType);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater layoutInflater = (LayoutInflater) getMyActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.activity_chinese_main,
                container, false);
        View title_bar = rootView.findViewById(R.id.ra_chinese_top);
        HeaderView headerView = new HeaderView(getMyActivity(), title_bar);
        headerView.setTitle("汉化专区");
        menuButton = headerView.getBackButton();
        headBodyLayout = (HeadAndBodyViewLayout) rootView
                .findViewById(R.id.head_chinese_body);
        // Order matters: menuButton and headBodyLayout must be set before loadLists, and
        // selectTab(0) needs the pageViews built by loadLists so the first tab is fetched at once.
        loadLists();
        selectTab(0);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timer keyed by the class name, paired with the start in
        // onResume.
        com.umeng.analytics.MobclickAgent.onPageEnd(this.getClass().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(this.getClass().toString());
    }
}
