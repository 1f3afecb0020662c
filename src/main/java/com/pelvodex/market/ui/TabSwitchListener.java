/*
 * Keeps the fragment's tabIndex in step with the selected body tab and refreshes that tab's list
 * view. SortOptionClickListener reads tabIndex to decide which list to refresh.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.ui.util.view.HeadAndBodyViewLayout;
import com.pelvodex.market.ui.util.view.PageSimpleSpecialListView;
import com.pelvodex.market.ui.util.view.PageSpecialListView;

class TabSwitchListener implements HeadAndBodyViewLayout.OnSelectChangeListener {
	final MainSpecialFragment fragment;

	TabSwitchListener(MainSpecialFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onSelectChanged(int index, View view1, View view2) {
		// Only indexes 0 and 1 are handled. Any other index leaves tabIndex and both views
		// unchanged.
		switch (index) {
		case 0:
			fragment.tabIndex = 0;
			((PageSpecialListView) view1).refreshData();
			break;
		case 1:
			fragment.tabIndex = 1;
			((PageSimpleSpecialListView) view2).refreshData();
			break;
		}
	}
}
