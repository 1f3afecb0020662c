package com.pelvodex.market.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.pelvodex.market.model.NewsItem;

/**
 * "Retry" on the connection-error dialog: closes it, reports the network error (type 0) and runs
 * the whole egg flow again.
 */
class DownloadRetryListener implements View.OnClickListener {

	final EggDialogManager owner;
	private final EggDialogManager.EggActionListener listener;
	private final NewsItem item;
	private final Context context;
	private final Handler handler;

	DownloadRetryListener(EggDialogManager owner, EggDialogManager.EggActionListener listener, NewsItem item,
			Context context, Handler handler) {
		this.owner = owner;
		this.listener = listener;
		this.item = item;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		owner.sizeWarningDialog.dismiss();
		listener.onAccept(0, item);
		owner.startEggFlow(context, item, handler, listener);
	}
}
