/*
 * Click handler for a CopyOfShowAppActivity dialog whose only action is to dismiss the dialog
 * passed to its constructor.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

class CopyDismissListener implements View.OnClickListener {

	final CopyOfShowAppActivity activity;
	private final Dialog dialog;

	CopyDismissListener(CopyOfShowAppActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
