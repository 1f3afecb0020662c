/*
 * Clears the search view's text and shows the search mask again on the square fragment.
 */
package com.pelvodex.market.ui;

import android.view.View;

class MainSquareRefreshTask implements Runnable {
	final MainBottomSquareFragment fragment;
	MainSquareRefreshTask(MainBottomSquareFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		fragment.searcherView.clear();
		fragment.searchMask.setVisibility(View.VISIBLE);
	}
}
