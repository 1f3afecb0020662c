/*
 * Posted by GiftDownloadTask when the fetch or parse throws. It closes the progress dialog and
 * shows a long generic load-failure toast, without the exception's text.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

class LoadExceptionTask implements Runnable {

	private final ProgressDialog dialog;
	private final Context context;

	LoadExceptionTask(GiftDownloadTask owner, ProgressDialog dialog, Context context) {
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
