/*
 * Forwards a label tab selection to the square fragment's selectTab with the same position.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.ui.util.view.GameCenterLabelView;

class MainSquareLabelListener implements GameCenterLabelView.OnTabSelectListener {
	final MainBottomSquareFragment fragment;
	MainSquareLabelListener(MainBottomSquareFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onTabSelected(int position, View view) {
		fragment.selectTab(position);
	}
}
