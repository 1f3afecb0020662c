/*
 * Click listener whose only action is to dismiss the dialog it was built with, so list and
 * download state stay unchanged.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	private final Dialog dialog;
	final DownloadListAdapter controller;

	DialogDismissListener(DownloadListAdapter downloadListAdapter, Dialog dialog) {
		this.controller = downloadListAdapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
