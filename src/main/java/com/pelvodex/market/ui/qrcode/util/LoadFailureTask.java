/*
 * Posted by GiftDownloadTask when the server status is not 1. It closes the progress dialog and
 * shows the same long load-failure toast as LoadExceptionTask.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

class LoadFailureTask implements Runnable {

	private final ProgressDialog dialog;
	private final Context context;

	LoadFailureTask(GiftDownloadTask owner, ProgressDialog dialog, Context context) {
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
	}

	final GiftDownloadTask owner;

	@Override
	public void run() {
		dialog.dismiss();
		Toast.makeText(context, "加载失败", Toast.LENGTH_LONG).show();
	}

}
