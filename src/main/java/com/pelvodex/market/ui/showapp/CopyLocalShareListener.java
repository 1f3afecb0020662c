/*
 * Click handler that dismisses the share dialog, then starts LocalShareImageTask on a new thread,
 * so the cache lookup and sharing run off the click.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

class CopyLocalShareListener implements View.OnClickListener {

	final CopyOfShowAppActivity activity;
	private final Dialog dialog;

	CopyLocalShareListener(CopyOfShowAppActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		LocalShareImageTask task = new LocalShareImageTask(this);
		new Thread(task).start();
	}
}
