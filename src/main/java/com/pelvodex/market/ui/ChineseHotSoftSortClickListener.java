/*
 * Switches the current tab to its hot-sorted listing. It sets data type 1, closes the sort popup
 * and marks the tab unloaded. It then points that tab's URL at the hot list, reloads and reselects
 * the tab.
 */
package com.pelvodex.market.ui;

import android.view.View;

class ChineseHotSoftSortClickListener implements View.OnClickListener {
	final ChineseFragment fragment;
	ChineseHotSoftSortClickListener(ChineseFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.dataType = 1;
		/* 关闭popuwindow */
		fragment.popupWindow.dismiss();
		/* 将当前的页面状态设置成未加载 */
		fragment.pageLoaded[fragment.currentTab] = false;
		// Only tabs 0 and 1 get a new URL; any other index keeps its URL but is still reloaded.
		switch (fragment.currentTab) {
		case 0:
			fragment.newUrl = "http://xmlso.appmarket.example/v18/list.php?listtype=speaksofthot&page=";
			break;
		case 1:
			fragment.hotUrl = "http://xmlso.appmarket.example/v18/list.php?listtype=speakgamehot&page=";
			break;
		}
		/* 开始刷新页面 */
		fragment.loadLists();
		fragment.selectTab(fragment.currentTab);
	}
}
