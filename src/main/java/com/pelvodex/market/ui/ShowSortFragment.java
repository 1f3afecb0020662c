/*
 * Shows one category's apps as three swipeable pages (recommended, hot, latest) under a tab title
 * bar. onCreateView inflates and wires the view only once. It then calls initView, initIntentData
 * and initBeasData in that order, because each step uses fields set by the step before it. A page
 * fetches its data only when it first becomes the current screen, and one flag per page records
 * that. onDestroy releases the pages, the cache and the URLs, and onResume and onPause report page
 * start and end to MobclickAgent.
 */
package com.pelvodex.market.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.pelvodex.market.ui.util.view.PageItemListView;
import com.pelvodex.market.ui.util.view.PageItemSortView;
import com.pelvodex.market.ui.util.view.ScrollLayout;
import com.pelvodex.market.ui.util.view.SortTitleLayout;
import com.pelvodex.market.util.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowSortFragment extends BaseFragment implements SortTitleLayout.OnClickListener,
		ScrollLayout.ZDYOnScreenChangeListener {

	/**
	 * Each list-type suffix ends with an open "page=" so that a page value can follow it at the
	 * end of the URL.
	 */
	private final String PUSHGAME = "&listtype=pushgame&page=";// 推荐游戏
	private final String HOTGAME = "&listtype=hotgame&page=";// 热门游戏
	private final String NEWSGAME = "&listtype=newgame&page=";// 最新游戏
	private final String PUSHSOFT = "&listtype=pushsoft&page=";// 推荐软件
	private final String HOTSOFT = "&listtype=hotsoft&page=";// 热门软件
	private final String NEWSSOFT = "&listtype=newsoft&page=";// 最新软件
	public SortTitleLayout top_navigation = null;
	public LinearLayout linearLayout_sort = null;
	private View contextView = null;
	private String cid = null;// 分类对应CID
	private String type = "";// 软件或游戏
	private String title = null;// 分类对应名称
	private String count = "";// 分类对应应用数量
	private String[] savePaths;// 存储路径
	private String savePath = null;// 存储路径
	private String tagpy = null;
	private boolean isApplets = false;
	private Intent intent = null;
	private Map<String, Object> cache = null;
	public ScrollLayout scrollview = null;
	public List<View> view_list = null;
	public String[] url = null;
	/**
	 * One flag per page, indexed like url and view_list; set once selectPosition has handled that
	 * page.
	 */
	public boolean[] isViewLoadData = null;// 页面是否已加载
	private final String CID = "cid=";
	private String titleStr = null;
	public String[] tabTitle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getMyActivity().getIntent();
		cache = new HashMap<String, Object>();
		tabTitle = new String[] { "推荐", "热门", "最新" };
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built and wired only on the first call; later calls reuse it, so the pages
		// and their loaded flags are kept.
		if (contextView == null) {
			contextView = ((LayoutInflater) getMyActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.activity_show_sort, container, false);
			initView();
			initIntentData(intent);
			initBeasData(cache);
			top_navigation.setOnClickListener(this);
			scrollview.setOnScreenChangeListener(this);
		} else {
			// A reused view may still be attached to its old parent, and Android refuses to attach
			// a view that already has a parent, so the old parent's children are removed first.
			ViewParent vp = contextView.getParent();
			if (vp != null) {
				((ViewGroup) vp).removeAllViewsInLayout();
			}
		}
		return contextView;
	}

	/**
	 * 解析传递过来的参数
	 * 
	 * @param intent
	 */
	private void initIntentData(Intent intent) {
		cid = getArguments().getString("cid");
		type = getArguments().getString("type");
		title = getArguments().getString("title");
		count = getArguments().getString("count");
		tagpy = getArguments().getString("tagpy");
		// In applet mode the sort bar is hidden and only the middle page uses a separate list
		// keyed by tagpy; pages 0 and 2 use the software lists.
		if (isApplets) {
			linearLayout_sort.setVisibility(View.GONE);
			url = new String[3];
			url[0] = "http://xml.appstore.example/v19/list.php?" + CID + cid + PUSHSOFT;
			url[1] = "http://xml.appstore.example/v19/xiaochengxu/list.php?listtype=" + tagpy + "&page=";
			url[2] = "http://xml.appstore.example/v19/list.php?" + CID + cid + NEWSSOFT;
		} else {
			url = new String[3];
			// If type is neither "app" nor "game", all three url entries stay null.
			if (type.equals("app")) {// 软件的URL
				url[0] = "http://xml.appstore.example/v19/list.php?" + CID + cid + PUSHSOFT;
				url[1] = "http://xml.appstore.example/v19/list.php?" + CID + cid + HOTSOFT;
				url[2] = "http://xml.appstore.example/v19/list.php?" + CID + cid + NEWSSOFT;
			} else if (type.equals("game")) {// 游戏的URL
				url[0] = "http://xml.appstore.example/v19/list.php?" + CID + cid + PUSHGAME;
				url[1] = "http://xml.appstore.example/v19/list.php?" + CID + cid + HOTGAME;
				url[2] = "http://xml.appstore.example/v19/list.php?" + CID + cid + NEWSGAME;
			}
		}
		// For example, title "Tools" and count "12" give "Tools" in dark grey followed by "(12)"
		// in lighter grey.
		String text = "<font color='#555555'>" + title + "</font>" + "<font color='#999999'>" + "(" + count + ")"
				+ "</font>";
		titleStr = text;
		top_navigation.setTitle(Html.fromHtml(text));
	}

	private View findViewById(int id) {
		return contextView.findViewById(id);
	}

	private void initView() {
		// isApplets must be read here because initIntentData, which runs next, branches on it.
		isApplets = getArguments().getBoolean("isApplets");
		View v_navtoLayout = findViewById(R.id.top_navigation);
		linearLayout_sort = (LinearLayout) v_navtoLayout.findViewById(R.id.linearLayout_sort);
		top_navigation = new SortTitleLayout(getMyActivity(), v_navtoLayout);
		top_navigation.setLabel(tabTitle);
		scrollview = (ScrollLayout) contextView.findViewById(R.id.sort_scroll);
		if (isApplets) {
			scrollview.setTouchClose(true);
		}

	}

	/**
	 * 根据URL去抓取数据，把相关View添加到ScrollLayout中
	 * 
	 * @param cache
	 */
	protected void initBeasData(Map<String, Object> cache) {
		// The save paths are matched to the URLs by index, so both arrays need the same length and
		// order.
		savePaths = new String[] { Constant.CACHE_XML_GAME_RECOMMEND, Constant.CACHE_XML_GAME_HOT,
				Constant.CACHE_XML_GAME_LATEST };
		isViewLoadData = new boolean[3];
		view_list = new ArrayList<View>();
		for (int i = 0; i < url.length; i++) {
			PageItemListView pageItemView = new PageItemListView(getMyActivity(), url[i], savePaths[i], 3, cache);
			// Only the middle page gets the applet flag, matching the applet-specific URL placed
			// at url[1].
			if (i == 1) {
				if (isApplets) {
					pageItemView.setIsApplets(isApplets);
				}
			}
			view_list.add(pageItemView);
		}
		for (View view : view_list) {
			scrollview.addView(view);
		}
		// Opens on the middle page, index 1.
		scrollview.snapToScreen(1);
	}

	/**
	 * 加载指定单项数据
	 * 
	 * @param position
	 */
	public void selectPosition(int position) {
		top_navigation.setSeletc(position);// 设置选中的指示
		// Each page loads at most once; position must be 0 to 2, since isViewLoadData has three
		// entries.
		if (!isViewLoadData[position]) {
			if (view_list != null && view_list.size() > 0) {
				View view = view_list.get(position);
				if (view instanceof PageItemListView) {
					PageItemListView pageView = (PageItemListView) view;
					pageView.loadData();
				}
				// The flag is set even when the view is not a PageItemListView, so such a view is
				// never checked again.
				isViewLoadData[position] = true;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clear();
	}

	@Override
	public void OnScreenChange(int currentIndex, int visBleindex, Boolean isFling, int times) {
		// Only the new current index is used, both to move the tab indicator and to trigger the
		// page's first load.
		selectPosition(currentIndex);
	}

	@Override
	public void onClick(int which, View v) {
		// 100 表示点击了返回按钮
		if (which == 100) {
			getFragmentManager().popBackStack();
			return;
		}
		// Any value other than 100 is treated as a page index and passed to snapToScreen.
		scrollview.snapToScreen(which);
	}

	@Override
	public void clear() {
		super.clear();
		System.out.println("分类clear");
		// Each list page releases its own data before the list and the flags are dropped.
		if (view_list != null && view_list.size() > 0) {
			for (View v : view_list) {
				if (v instanceof PageItemListView) {
					PageItemListView pageItemListView = (PageItemListView) v;
					pageItemListView.clear();
				} else if (v instanceof PageItemSortView) {
					PageItemSortView pageItemSortView = (PageItemSortView) v;
				}
			}
			view_list.clear();
			isViewLoadData = null;
			view_list = null;
		}
		// These fields are nulled here, after the pages are released; clear runs from onDestroy.
		url = null;
		savePath = null;
		type = null;
		// The same cache map was passed to every page in initBeasData, so clearing it empties the
		// cache for all three pages.
		if (cache != null) {
			cache.clear();
			cache = null;
		}
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The class name is the page name here and in onPause, so the start and end reports match.
		MobclickAgent.onPageStart(this.getClass().toString());

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().toString());

	}

}
