package com.pelvodex.market.util;

import android.content.Context;
import android.view.View;

import com.pelvodex.market.model.NewsItem;

/**
 * "Download" on the already-downloaded dialog (showSizeWarningDialog): closes it, downloads without
 * the egg (egg state 100) and reports the already-downloaded case (type 3).
 */
class ConfirmDialogListener implements View.OnClickListener {

	final EggDialogManager owner;
	private final Context context;
	private final NewsItem item;
	private final EggDialogManager.EggActionListener listener;

	ConfirmDialogListener(EggDialogManager owner, Context context, NewsItem item,
			EggDialogManager.EggActionListener listener) {
		this.owner = owner;
		this.context = context;
		this.item = item;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		owner.downloadConfirmDialog.dismiss();
		owner.startDownloadIfReady(context, item, 100);
		listener.onAccept(3, item);
		ToastUtil.showShortToast(context, "开始下载");
	}
}
