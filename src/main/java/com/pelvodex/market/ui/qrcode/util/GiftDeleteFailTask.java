/*
 * Main-thread task posted by GiftDeleteCallback.onError. It closes the progress dialog and shows a
 * short toast that appends the error's message, so a server message or exception text reaches the
 * user.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

class GiftDeleteFailTask implements Runnable {

	private final ProgressDialog dialog;

	GiftDeleteFailTask(GiftDeleteCallback owner, ProgressDialog dialog, Context context, Throwable e) {
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
		this.e = e;
	}

	final GiftDeleteCallback owner;
	private final Context context;
	private final Throwable e;

	@Override
	public void run() {
		dialog.dismiss();
		Toast.makeText(context, "删除礼包失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
	}

}
