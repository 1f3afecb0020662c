/*
 * Sets the scroll limit layout and the given layout to the same height, derived from current view
 * heights, then invalidates them.
 */
package com.pelvodex.market.ui.showapp;

import android.widget.FrameLayout;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.DensityUtil;

/**
 * 更新布局大小Runnable
 *
 */
class LayoutResizeRunnable implements Runnable {
	final ShowAppActivity activity;
	private final FrameLayout layout;

	LayoutResizeRunnable(ShowAppActivity activity, FrameLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void run() {
		int paddingHeight = DensityUtil.dpToPx(ShowAppActivity.currentActivity, 15);
		// e.g. pager 1000 px plus button 120 minus action bar 96 minus padding 45 gives 979; with
		// topLayout at 400 both layouts become 1379 px. getHeight returns 0 before layout, so this
		// must run after the views are measured.
		int pagerHeight = activity.contentPager.getHeight()
				+ activity.downButton.getHeight() - activity.getResources().getDimensionPixelSize(R.dimen.actionbar_height)
				- paddingHeight;
		int pagerHeight2 = activity.topLayout.getHeight();
		activity.scrollLimitLayout.getLayoutParams().height = pagerHeight
				+ pagerHeight2;
		layout.getLayoutParams().height = pagerHeight + pagerHeight2;
		activity.scrollLimitLayout.invalidate();
		activity.contentPager.invalidate();
		layout.invalidate();
	}
}
