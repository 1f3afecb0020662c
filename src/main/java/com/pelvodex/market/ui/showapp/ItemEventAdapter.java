/*
 * Implements EggDialogManager.EggActionListener for the activity with both callbacks left empty,
 * so status and count changes reported for a NewsItem are ignored.
 */
package com.pelvodex.market.ui.showapp;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.EggDialogManager;

class ItemEventAdapter implements EggDialogManager.EggActionListener {
	final CopyOfShowAppActivity activity;

	ItemEventAdapter(CopyOfShowAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStatusChanged(int userStatusDrawableId, NewsItem item) {
	}

	@Override
	public void onNumberChanged(int userHaveNumber, NewsItem item) {
	}
}
