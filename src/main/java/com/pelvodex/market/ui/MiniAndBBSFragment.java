/*
 * Hosts two web pages, a light market page and a forum page, as swipeable screens under a
 * two-title header. onCreateView builds the view tree once and reuses it on later calls, so both
 * web views keep what they have loaded. Header clicks move the scroll layout, and the layout's
 * screen-change callback moves the header highlight, keeping curr_position in step with both.
 * Leaving the section is done by a "mmy_choose_jump" broadcast, sent from header position 0 or
 * from a second back press in myOnKeyDown.
 */
package com.pelvodex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.pelvodex.market.R;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.MyWebView;
import com.pelvodex.market.ui.util.view.ScrollLayout;
import com.pelvodex.market.ui.util.view.TitleViewClickLayout;
import com.pelvodex.market.ui.util.view.TopTwoTabLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 极速版，和论坛的menu
 */
public class MiniAndBBSFragment extends BaseFragment implements ScrollLayout.ZDYOnScreenChangeListener {

	private final String BBS = "http://bbs.appmarket.example/forum.php?mod=guide&view=hot&mobile=2&f=appmarket";
	
	/**
	 * 内容视图
	 */
	public View contextView = null;

	private TopTwoTabLayout top_navigation = null;
	ScrollLayout scrollLayout = null;
	/**
	 * Highlighted header position; header positions are screen index plus one, so the default of 1
	 * is the first screen.
	 */
	private int curr_position = 1;
	MyWebView miniWebView=null;
	MyWebView bbsWebView=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is built and wired only on the first call; later calls return the same tree so
		// the pages are not reloaded.
		if (contextView == null) {
			contextView = inflater.inflate(R.layout.activity_golbal_search, container, false);
			initView();
			initBeasData();
			setListener();
		} else {
			/** * 为防止contextView被重复加载 * 在这里把他从父控件中移除 */
			ViewParent parent = contextView.getParent();
			// A view can have only one parent, so the cached tree is detached from its old
			// container before being returned; this clears every child of that parent, not only
			// contextView.
			if (parent != null) {
				((ViewGroup) parent).removeAllViewsInLayout();
			}
		}
		select(curr_position);
		return contextView;
	}

	/**
	 * 选择第几页
	 * @param position
	 */
	private void select(int position){
		// Updates only the header and the stored position; it does not scroll, so header clicks
		// call snapToScreen themselves.
		curr_position = position;
		top_navigation.setSeletc(position);
	}

	/**
	 * 寻找view
	 * @param resID
	 * @return
	 */
	private View findViewById(int resID) {
		return contextView.findViewById(resID);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		top_navigation = (TopTwoTabLayout) findViewById(R.id.top_navigation);
		scrollLayout = (ScrollLayout) findViewById(R.id.vp_pager);
	}

	/**
	 * 初始化基本数据
	 */
	private void initBeasData() {
		top_navigation.setTitle("极速版", "论坛");
		miniWebView = new MyWebView(getMyActivity());
		MyWebView bbsWebView = new MyWebView(getMyActivity(),BBS);
		// Insertion order fixes the screen indexes, light page at 0 and forum at 1, which the
		// click switch and OnScreenChange depend on.
		scrollLayout.addView(miniWebView);
		scrollLayout.addView(bbsWebView);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		top_navigation.setOnClickListener(new TitleViewClickLayout.OnClickListener() {
			@Override
			public void onClick(int position, View v) {
				// Position 0 leaves the section; positions 1 and 2 map to screens 0 and 1.
				switch (position){
					case 0:
						int tagWithActivity = UiStackManager.getInstance().getNextActivityTag();
						Intent intent = new Intent("mmy_choose_jump");
						Bundle data = new Bundle();
						intent.putExtra("jumpType", tagWithActivity);
						intent.putExtra("jumpfrom", 778);
						intent.putExtra("data", data);
						getMyActivity().sendBroadcast(intent);
						break;
					case 1:
						scrollLayout.snapToScreen(0);
						break;
					case 2:
						scrollLayout.snapToScreen(1);
						break;
				}
			}
		});

		scrollLayout.setOnScreenChangeListener(this);

	}

	@Override
	public void OnScreenChange(int what, int to, Boolean needReBoundDistance,
			int targetDistance) {
		// what is the screen index reached: screen 0 highlights header position 1, screen 1
		// highlights position 2; other values are ignored.
		if (what == 0) {
			select(1);
		} else if (what == 1) {
			select(2);
		}
	}

	private long exitTime=0;

	public void myOnKeyDown(int keyCode) {
		if(miniWebView.bottom_layout!=null&&miniWebView.bottom_layout.getVisibility() == View.VISIBLE){
			miniWebView.hiddenBottomMenu();
		}else{
			if (miniWebView.canGoBack()) {
				miniWebView.backward();
			} else {
				// exitTime starts at 0, so the first press always shows the toast; a second press
				// 1500 ms later sends the leave broadcast, while one 2500 ms later shows the toast
				// again and restarts the window.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					toast("再按一次将退出极速版/论坛");
					exitTime = System.currentTimeMillis();
				} else {
					int tagWithActivity = UiStackManager.getInstance().getNextActivityTag();
					Intent intent = new Intent("mmy_choose_jump");
					Bundle data = new Bundle();
					intent.putExtra("jumpType", tagWithActivity);
					intent.putExtra("jumpfrom", 778);
					intent.putExtra("data", data);
					getMyActivity().sendBroadcast(intent);
				}
			}
		}
	}

	//umeng页面统计
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().toString());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().toString());
	}

}
