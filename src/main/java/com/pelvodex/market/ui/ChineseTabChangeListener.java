/*
 * Reacts to tab switches in the head-and-body layout. It refreshes the list that becomes visible
 * and records the index in currentTab, which the sort click listeners read to choose the URL to
 * replace.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.ui.util.view.HeadAndBodyViewLayout;
import com.pelvodex.market.ui.util.view.PageItemListView;

class ChineseTabChangeListener implements HeadAndBodyViewLayout.OnSelectPositonChangListener {
	final ChineseFragment fragment;
	ChineseTabChangeListener(ChineseFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onSelectPositonChang(int selectIndex, View selectContent, View switchContent) {
		// Index 0 refreshes the selected content view and index 1 the switched content view; any
		// other index refreshes nothing but still updates currentTab.
		if (selectIndex == 0) {
			if (selectContent instanceof PageItemListView) {
				((PageItemListView) selectContent).refresh();
			}
		} else if (selectIndex == 1) {
			if (switchContent instanceof PageItemListView) {
				((PageItemListView) switchContent).refresh();
			}
		}
		fragment.currentTab = selectIndex;
	}
}
