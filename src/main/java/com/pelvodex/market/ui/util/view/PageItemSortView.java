/*
 * Builds a scrollable page from the page_item_sort layout, with a focus gallery from
 * MyFocusSpeciaViewl1 above a PageItemSortGridView of categories. Construction inflates and wires
 * both parts and passes this view to the grid, so the grid can size itself against it and call
 * restScrollView after loading. loadData starts both loads. isShowError reports an error when
 * either part has nothing to show, and clear releases both.
 */
package com.pelvodex.market.ui.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.base.adapter.SpecialViewPagerAdapter_sort;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;

@SuppressLint("ResourceAsColor")
@SuppressWarnings("deprecation")
public class PageItemSortView extends FrameLayout implements MyFocusSpeciaViewl.onSpecialLoadListener {
	private Context context = null;
	private String focusUrl = null;
	private String url = null;
	private String savePath = null;
	private int type = 4;
	private ScrollView scrollView = null;// 整个内容
	private PageItemSortGridView sort = null;// 分类内容
	private RelativeLayout rl_gallery = null;// 专题内容
	private MyFocusSpeciaViewl1 speciaViewl = null;// 焦点图
	private String tag;
	private  Boolean isApplets=false;
	public PageItemSortView(Context context, String url, String focusUrl, String savePath, int type) {
		super(context);
		this.context = context;
		this.focusUrl=focusUrl;
		this.url = url;
		this.savePath = savePath;
		this.type = type;
		init();
	}
	public PageItemSortView(Context context, String url, String focusUrl, String savePath, int type,Boolean isApplets) {
	super(context);
	this.context = context;
	this.focusUrl=focusUrl;
	this.url = url;
	this.savePath = savePath;
	this.type = type;
	this.isApplets=isApplets;
	init();
}

	/**
	 * 描述：视图初始化
	 */
	private void init() {
		initView();
	}

	/**
	 * 描述：页面布局
	 */
	private void initView() {
		scrollView = (ScrollView) LayoutInflater.from(context).inflate(R.layout.page_item_sort, null);
		addView(scrollView);
		// 分类区
		sort = (PageItemSortGridView) findViewById(R.id.sort_grid_view);
		// The grid starts at 3/5 of CommonUtil.nowWidth (1080 gives 648) until it resizes itself.
		int height = CommonUtil.nowWidth * 3 / 5;
		sort.setMinimumHeight(height);
		sort.getLayoutParams().height = height;
		// isApplets must already be set here, which is why the six-argument constructor assigns it
		// before init.
		sort.init(this, url, savePath, type,isApplets);
		// 专题区
		rl_gallery = (RelativeLayout) findViewById(R.id.rl_gallery);
		speciaViewl = new MyFocusSpeciaViewl1(getContext(), rl_gallery,isApplets);
	}

	/**
	 * 描述：设置ScrollView至顶部
	 */
	public void restScrollView() {
		scrollView.smoothScrollTo(0, 0);
	}

	public void setTag(String tag) {
		this.tag = tag;
		// The grid hands the tag to its adapter only on the first successful load, so only a tag
		// set before then reaches the adapter.
		sort.setTag(tag);
	}

	private void L(String log) {
		LogCat.i(this.getClass().toString(), log);
	}

	private void L(Throwable log) {
		LogCat.e(this.getClass().toString(), log);
	}

	/**
	 * 描述：数据加载
	 */
	public void loadData() {
		speciaViewl.loadSpecialData(focusUrl);
		sort.loadData();
	}

	/** 描述：设置自动滚动 */
	public void setAoutScroll(boolean isAoutScroll) {
		if (speciaViewl != null) {
			speciaViewl.setAoutScroll(isAoutScroll);
		}
	}

	public RelativeLayout getRl_gallery() {
		return rl_gallery;
	}

	/**
	 * 描述：页面是否在显示错误
	 */
	public boolean isShowError() {
		if (speciaViewl != null && sort != null) {
			SpecialViewPagerAdapter_sort adapter = speciaViewl.getSpecial_adapter();
			// A missing or empty gallery adapter counts as an error even when the grid loaded.
			if (adapter == null || adapter.getCount() == 0 || sort.isShowError()) {
				return true;
			} else {
				return false;
			}
		} else {
			// Also reached after clear has nulled both parts.
			return true;
		}
	}

	public void clear() {
		if (sort != null) {
			sort.clear();
			sort = null;
		}

		if (speciaViewl != null) {
			speciaViewl.clear();
			speciaViewl = null;
		}

	}

	@Override
	public void onSpecialLoadSuccess() {
	}
}
