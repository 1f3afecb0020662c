/*
 * Shows the 装机必备 list in a PageItemExpandableListView fed by the necessary.php feed and cached
 * file, under a header whose back control replays a system back key and whose menu button toggles
 * the host's sliding menu. onCreateView inflates the layout, then wires views, data, listeners and
 * a mmy_choose_jump receiver in that order. When hosted in rl_new_fragment, the receiver closes
 * the page: it hides the host's top fragment area, runs the teardown, and pops UiStackManager.
 */
package com.pelvodex.market.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.PageItemExpandableListView;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogUtil;

import java.io.IOException;
import java.util.Map;

/**
 * 装机必备。
 */
public class MainNecessaryFragment extends BaseFragment implements View.OnClickListener {
	private View contentView = null;
	private View btn_back = null;
	private TextView tv_title = null;
	private ImageButton btn_menu = null;
	/**
	 * Public so a caller can change the feed, cache file or type before onCreateView; initBeasData
	 * reads all three once.
	 */
	public String url = "http://xml.appmarket.example/v18/necessary.php";
	public String savePath = Constant.CACHE_XML_NECCSERY;
	public int type = 5;
	public String title = null;
	public PageItemExpandableListView listView = null;// ListView
	private MyBroadcastReceiver receiver = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_necessary, null);
		// Must run first, since every later step dereferences the views it looks up.
		initView();// 初始化View
		initBeasData(null);// 初始化基础数据
		setListener();
		initReceiver();
		return contentView;
	}

	/**
	 * Searches only this fragment's inflated layout, so it cannot be used before contentView is
	 * set.
	 */
	private View findViewById(int id){
		return contentView.findViewById(id);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		this.btn_back = findViewById(R.id.ra_header_item_view);
		this.tv_title = (TextView) findViewById(R.id.tv_layout_header_item_title);
		this.btn_menu = (ImageButton) findViewById(R.id.iv_action_bar_menu);
		this.listView = (PageItemExpandableListView) findViewById(R.id.pil_listview);
		findViewById(R.id.rl_top).setVisibility(View.GONE);
	}

	/**
	 * 初始化基础数据
	 * 
	 * @param data
	 */
	private void initBeasData(Map<String, Object> data) {
		LogUtil.d("装机必备" + url);
		// The list gets its feed, cache path and type before loadData is asked to load.
		this.listView.init(url, savePath, type);
		this.listView.loadData();
		this.tv_title.setText("装机必备");
	}

	/**
	 * 注册监听器
	 */
	private void initReceiver() {
		// Unregistering an earlier receiver first keeps repeated calls to one registration; only
		// senders holding the APP_BROADCAST permission are delivered.
		if (receiver != null) {
			getMyActivity().unregisterReceiver(receiver);
		}
		this.receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("mmy_choose_jump");
		getMyActivity().registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	/**
	 * 初始化监听器
	 */
	private void setListener() {
		this.btn_back.setOnClickListener(this);// 返回
		this.btn_menu.setOnClickListener(this);// 点击
	}

	/**
	 * 清空数据
	 */
	@Override
	public void clear() {
		// Nulling the receiver makes a repeated clear skip the unregister; finish runs onDestroy
		// itself and the framework may run it again.
		if (receiver != null) {
			getMyActivity().unregisterReceiver(receiver);// 注销广播
			receiver = null;
		}
		if (this.listView != null) {
			this.listView.clear();
		}
	}

	/**
	 * 广播类
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 选择Fragment ACTION
			// Any mmy_choose_jump closes this page, whatever jumpType it carries, including the back
			// navigation sent by MainSlidingFragmentActivity; as a home tab it stays.
			if (intent.getAction().equals("mmy_choose_jump") && getId() == R.id.rl_new_fragment) {
				finish();
			}

		}
	}

	/**
	 * 点击finish
	 */
	private void finish() {
		((MainFrameActivity) getMyActivity()).top_rl_fragment.setVisibility(View.GONE);
		// These calls run clear through onDestroy, so the receiver and list are released before
		// the UI stack entry is popped.
		onDestroyView();// 销毁view
		onDestroy();// 销毁
		UiStackManager.getInstance().popFromStack();// 弹出堆栈
	}

	/**
	 * 点击事件监听器
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		if (btn_back == v) {// 返回
			try {
				// Runs the shell input command with key code 4, KEYCODE_BACK, so this control acts
				// like a hardware back press; a failure to start it is only printed.
				Runtime.getRuntime().exec("input keyevent 4");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (btn_menu == v) {// 点击
			((BaseSlidingFragmentActivity) getMyActivity()).getSlidingMenu().toggle();
		}
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		clear();// 清空数据
		super.onDestroy();
	}

}
