/*
 * Routes clicks on the square fragment's search controls by view id.
 */
package com.pelvodex.market.ui;

import android.view.View;

class MainSquareSearchClickListener implements View.OnClickListener {
	final MainBottomSquareFragment fragment;
	MainSquareSearchClickListener(MainBottomSquareFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		// The text field shows the mask and the delete icon does nothing here. The search button
		// runs a search with the current text and then hides the mask.
		switch (v.getId()) {
		case R.id.et_search:
			fragment.searchMask.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_delete:
			break;
		case R.id.tv_searcher:
			fragment.handleSearch(fragment.searcherView.getSearchText());
			fragment.hideSearchMask();
			break;
		}
	}
}
