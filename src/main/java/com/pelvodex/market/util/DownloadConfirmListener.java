package com.pelvodex.market.util;

import android.content.Context;
import android.view.View;

import com.pelvodex.market.model.NewsItem;

/**
 * "Download" on the connection-error dialog: closes it and downloads without the egg (egg state
 * 100), reported as the network-error case (type 0).
 */
class DownloadConfirmListener implements View.OnClickListener {

	final EggDialogManager owner;
	private final Context context;
	private final NewsItem item;
	private final EggDialogManager.EggActionListener listener;

	DownloadConfirmListener(EggDialogManager owner, Context context, NewsItem item,
			EggDialogManager.EggActionListener listener) {
		this.owner = owner;
		this.context = context;
		this.item = item;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		owner.sizeWarningDialog.dismiss();
		owner.startDownloadIfReady(context, item, 100);
		listener.onAccept(0, item);
	}
}
