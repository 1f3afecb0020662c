/*
 * Click listener that dismisses the dialog passed to its constructor, whichever view it is
 * attached to.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭dialog
 *
 */
class CloseDialogClickListener implements View.OnClickListener {
	final ShowAppActivity activity;
	private final Dialog dialog;

	CloseDialogClickListener(ShowAppActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
