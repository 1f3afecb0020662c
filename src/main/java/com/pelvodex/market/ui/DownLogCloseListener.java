/*
 * Dismisses the download-log dialog and then finishes its activity, so one click leaves the log
 * screen entirely.
 */
package com.pelvodex.market.ui;

import android.app.Dialog;
import android.view.View;

class DownLogCloseListener implements View.OnClickListener {
	final DownLogActivity activity;
	private final Dialog dialog;
	DownLogCloseListener(DownLogActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
