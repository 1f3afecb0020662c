package com.pelvodex.market.util;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.util.DownloadController;

/**
 * The download controller's size prompt for an egg download: once the user confirms, the item is
 * marked downloading (state 3) with the egg state it was granted (1 with an egg, 100 without).
 */
class DownloadStartListener implements DownloadController.DialogCallback {

	final EggDialogManager owner;
	private final NewsItem item;
	private final int eggState;

	DownloadStartListener(EggDialogManager owner, NewsItem item, int eggState) {
		this.owner = owner;
		this.item = item;
		this.eggState = eggState;
	}

	@Override
	public void onConfirm() {
		item.setState(3);
		item.setEggsState(eggState);
	}

	@Override
	public void onCancel() {
	}
}
