/*
 * Screen-change listener that selects the position one above the new screen index, so screen 0
 * selects position 1.
 */
package com.pelvodex.market.ui.packageManger;

import com.pelvodex.market.ui.util.view.ScrollLayout;

/**
 * 滑动页面时，选中当前页对应的按钮
 */
class ScrollPageListener implements ScrollLayout.OnScreenChangeListener {
	final MpkAppFragment fragment;

	ScrollPageListener(MpkAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScreenChanged(int newScreen, int preScreen,
			Boolean realMKApp, int type) {
		fragment.setSelectPostion(newScreen + 1);
	}
}
