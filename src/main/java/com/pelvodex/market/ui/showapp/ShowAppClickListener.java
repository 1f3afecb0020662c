/*
 * Opens the hosting activity's side menu on click; the fragment's activity must be a
 * ShowAppActivity, or the cast throws ClassCastException.
 */
package com.pelvodex.market.ui.showapp;

import android.view.View;

/**
 * 点击打开侧滑菜单事件监听器
 *
 */
class ShowAppClickListener implements View.OnClickListener {
	final DetailsFragment.DetailsHandler holder;

	ShowAppClickListener(DetailsFragment.DetailsHandler holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		ShowAppActivity activity = (ShowAppActivity) holder.fragment.getActivity();
		activity.openMenu();
	}
}
