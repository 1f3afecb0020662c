/*
 * Main-thread task that closes the receive progress dialog and shows a short toast with the
 * failure text plus the error message. When the status is not 1, that message is the server's
 * message field.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

class GiftReceiveFailTask implements Runnable {

	private final ProgressDialog dialog;

	GiftReceiveFailTask(GiftReceiveCallback owner, ProgressDialog dialog, Context context, Throwable e) {
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
		this.e = e;
	}

	final GiftReceiveCallback owner;
	private final Context context;
	private final Throwable e;

	@Override
	public void run() {
		dialog.dismiss();
		Toast.makeText(context, "领取礼包失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
	}

}
