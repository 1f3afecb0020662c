/*
 * Stacks an action bar, a tab strip and a ScrollLayout content area in one FrameLayout, each
 * offset below the status bar. The whole frame scrolls vertically to hide or reveal the action
 * bar: pushOn scrolls up at most to the action bar height, and dropDown scrolls back toward zero.
 * Heights come from dimension resources plus a status bar height read by reflection.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.LogCat;

import java.lang.reflect.Field;

public class PagerBaseActionBarFrameLayout extends FrameLayout {

	private MyActionBar actionBar = null;
	private View tab = null;
	private ScrollLayout contentView = null;
	private int actionBarHeight = 0;
	private int tabHeight = 0;
	private int listviewHeight = 0;
	private int zhuangtailan = 0;
	private int testStatusBarHeight = 0;
	private VelocityTracker mVelocityTracker;
	private int mMaximumVelocity;
	float oldY = 0;
	float oldX = 0;
	int pushOnState = -1;
	boolean result = false;

	private Handler handler = new Handler();

	/**
	 * Looks up the hidden dimen id by reflection and resolves it to pixels. Any failure is printed
	 * and returns 0, so the children then start at the top of the frame.
	 */
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = getContext().getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;

	}

	public PagerBaseActionBarFrameLayout(Context context) {
		super(context);
		init();
	}

	public PagerBaseActionBarFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PagerBaseActionBarFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// These heights must be set before initView, because every child's top margin is computed
		// from them.
		actionBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.y108);
		tabHeight = getContext().getResources().getDimensionPixelSize(R.dimen.y80);
		zhuangtailan = getStatusBarHeight();
		testStatusBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.top_zhuangtailan_height_test);

		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		initView();
	}

	private void initView() {
		actionBar = new MyActionBar(getContext());
		LayoutParams ll = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ll.height = actionBarHeight;
		ll.topMargin = zhuangtailan;
		addView(actionBar, ll);

		tab = LayoutInflater.from(getContext()).inflate(R.layout.top_tab_layout, null);
		LayoutParams tablp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tablp.height = tabHeight;
		// Each child starts where the one above ends: with a status bar of 50, an action bar of
		// 100 and a tab of 60, the tab's top is 150 and the content's top is 210.
		tablp.setMargins(0, actionBarHeight + zhuangtailan, 0, 0);
		addView(tab, tablp);

		contentView = new ScrollLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.setMargins(0, actionBarHeight + tabHeight + zhuangtailan, 0, 0);
		addView(contentView, lp);
	}

	public View getTabView() {
		return tab;
	}

	public ScrollLayout getContentView() {
		return contentView;
	}

	/**
	 * Subtracts dis from the current vertical scroll and clamps at 0: offset 40 with dis 60
	 * scrolls to 0, and offset 80 with dis 30 scrolls to 50.
	 */
	public void dropDown(float dis, boolean changeHead) {
		int offset = computeVerticalScrollOffset();
		float s = offset - dis;
		if (s <= 0) {
			scrollTo(0, 0);
		} else {
			scrollTo(0, (int) s);
		}
		L("== dropDown== " + offset);

	}

	/**
	 * Adds dis but stops at actionBarHeight: with a bar of 100 and offset 80, dis 40 scrolls to
	 * 100, while dis 10 scrolls by 10 to 90.
	 */
	public void pushOn(float dis, boolean changeHead) {

		int offset = computeVerticalScrollOffset();
		if (offset + dis > actionBarHeight) {

			scrollTo(0, actionBarHeight);
		} else {
			scrollBy(0, (int) dis);
		}

		L("== pushOn== " + offset + "listviewHeight = " + listviewHeight);

	}

	public MyActionBar getActionBar() {
		return actionBar;
	}

	private void L(String msg) {
		LogCat.i(getClass().toString(), msg);
	}
}
