/*
 * Runnable that closes a progress dialog; GiftDownloadTask posts it to the main-looper handler
 * once the server status has been read.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.app.ProgressDialog;

class DismissDialogTask implements Runnable {

	private final ProgressDialog dialog;

	DismissDialogTask(GiftDownloadTask owner, ProgressDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	final GiftDownloadTask owner;

	@Override
	public void run() {
		dialog.dismiss();
	}

}
