package com.pelvodex.market.util;

import android.view.View;

import com.pelvodex.market.model.NewsItem;

/**
 * "No" on the connection-error dialog: closes it and reports the cancel (type 4).
 */
class DownloadCancelListener implements View.OnClickListener {

	final EggDialogManager owner;
	private final EggDialogManager.EggActionListener listener;
	private final NewsItem item;

	DownloadCancelListener(EggDialogManager owner, EggDialogManager.EggActionListener listener, NewsItem item) {
		this.owner = owner;
		this.listener = listener;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		owner.sizeWarningDialog.dismiss();
		listener.onReject(4, item);
	}
}
