/*
 * Main-thread task posted by GiftDeleteCallback when the server returns status 1; it closes the
 * progress dialog and shows a short success toast.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

class GiftDeleteSuccessTask implements Runnable {

	private final ProgressDialog dialog;
	private final Context context;

	GiftDeleteSuccessTask(GiftDeleteCallback owner, ProgressDialog dialog, Context context) {
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
	}

	final GiftDeleteCallback owner;

	@Override
	public void run() {
		dialog.dismiss();
		Toast.makeText(context, "礼包删除成功", Toast.LENGTH_SHORT).show();
	}

}
