/*
 * Resets the owning search view whenever a back key event arrives.
 */
package com.pelvodex.market.ui.util.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * 当后退键按下时, 重置搜索框
 * 
 * 
 */
class BackKeyListener implements View.OnKeyListener {
	final MySearcherView searcher;

	BackKeyListener(MySearcherView searcher) {
		this.searcher = searcher;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			searcher.resetSearch();
		}
		// Returning false leaves the key unconsumed, so normal back handling still runs.
		return false;
	}
}
