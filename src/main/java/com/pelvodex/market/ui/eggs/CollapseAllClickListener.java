/*
 * Click handler that hides the floating button, then collapses the group stored in the fragment's
 * currentGroup and scrolls the list to that group.
 */
package com.pelvodex.market.ui.eggs;

import android.view.View;

// 折叠全部点击监听器
class CollapseAllClickListener implements View.OnClickListener {

	final EggAreaFragment fragment;

	CollapseAllClickListener(EggAreaFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.floatButton.setVisibility(View.GONE);
		fragment.listView.collapseGroup(fragment.currentGroup);
		fragment.listView.setSelectedGroup(fragment.currentGroup);
	}

}
