/*
 * Shows a titled list of the latest items in a PageItemListView that is inflated once and reused
 * when the view is recreated. onCreate prepares an empty parameter map, which onCreateView later
 * passes to loadList. initViews must run before loadList and bindListeners, since both use the
 * views it finds. The back button broadcasts a jump request, and onDestroy releases the list.
 */
package com.pelvodex.market.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.pelvodex.market.ui.util.view.PageItemListView;
import com.pelvodex.market.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 最新更新
 * 
 */
public class MainLatestFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 根视图
     */
    public View rootView = null;
    /**
     * 返回按钮
     */
    private Button backButton = null;
    /**
     * 标题
     */
    private TextView titleView = null;
    /**
     * 列表视图
     */
    public PageItemListView listView = null;
    /**
     * 地址
     */
    public String url = "http://xml.market.example/v18/list.php?listtype=new&page=";
    /**
     * 列表类型
     */
    public String listType = Constants.ACTION_LIST_LATEST;
    /**
     * Number of columns per row passed to the list.
     */
    public int columnCount = 3;
    /**
     * 请求参数
     */
    private Map<String, Object> requestParams = null;

    /**
     * 根据Id查找View
     * 
     * @param id
     * @return
     */
    public View findView(int id) {
	// Works only after onCreateView has inflated rootView; before that, rootView is null.
	return rootView.findViewById(id);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
	backButton = (Button) findView(R.id.btn_header_back);
	titleView = (TextView) findView(R.id.tv_layout_header_item_title);
	listView = (PageItemListView) findView(R.id.pil_listview);
    }

    /**
     * 加载列表
     */
    private void loadList(Map<String, Object> params) {
	// init must come before loadData, which fetches using the url, listType, column count and
	// params given here.
	listView.init(getMyActivity(), url, listType, columnCount, params);
	listView.setShowStar(true);
	listView.loadData();
	titleView.setText("最新更新");
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
	backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	if (v == backButton) {
	    Intent intent = new Intent("mmy_choose_jump");
	    // Sent on the same "mmy_choose_jump" action used for other jumps, with jumpType 70.
	    intent.putExtra("jumpType", 70);
	    getMyActivity().sendBroadcast(intent);
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	// The map is created before super.onCreate, so it already exists when onCreateView hands it to
	// loadList.
	requestParams = new HashMap<String, Object>();
	super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// The inflated root is kept in a field, so later calls skip inflation and return the same view
	// with its already-loaded list.
	if (rootView == null) {
	    LayoutInflater mInflater = (LayoutInflater) getMyActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    rootView = mInflater.inflate(R.layout.fragment_latest, container, false);
	    // 初始化控件
	    initViews();
	    // 加载列表
	    loadList(requestParams);
	    // 绑定监听器
	    bindListeners();
	} else {
	    // A reused root can still be attached to its previous container. Android refuses to attach
	    // a view that already has a parent, so the old container's children are removed first.
	    ViewParent p = rootView.getParent();
	    if (p != null) {
		ViewGroup viewGroup = (ViewGroup) p;
		viewGroup.removeAllViewsInLayout();
	    }
	}
	return rootView;
    }

    @Override
    public void onDestroy() {
	if (listView != null) {
	    // The field is set to null after release so a later onDestroy does not release the list a
	    // second time.
	    listView.release();
	    listView = null;
	}
	super.onDestroy();
    }

    @Override
    public void onDestroyView() {
	super.onDestroyView();
    }

    @Override
    public void onPause() {
	super.onPause();
	com.umeng.analytics.MobclickAgent.onPageEnd(this.getClass().toString());
    }

    @Override
    public void onResume() {
	super.onResume();
	com.umeng.analytics.MobclickAgent.onPageStart(this.getClass().toString());
    }
}
