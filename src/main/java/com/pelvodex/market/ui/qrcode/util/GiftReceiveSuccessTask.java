/*
 * Main-thread task run after a successful receive: it closes the progress dialog, shows a success
 * toast, then opens the gift list.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

class GiftReceiveSuccessTask implements Runnable {

	private final ProgressDialog dialog;
	private final Context context;

	GiftReceiveSuccessTask(GiftReceiveCallback owner, ProgressDialog dialog, Context context) {
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
	}

	final GiftReceiveCallback owner;

	@Override
	public void run() {
		dialog.dismiss();
		Toast.makeText(context, "领取礼包成功", Toast.LENGTH_SHORT).show();
		// Reaches the QrCodeHandler through the callback that created this task.
		owner.owner.openGiftList(context);
	}

}
