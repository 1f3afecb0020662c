/*
 * Behaves like CloseDialogClickListener: a click on any view it is attached to dismisses the
 * dialog passed to the constructor.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭dialog
 *
 */
class DismissDialogClickListener implements View.OnClickListener {
	final ShowAppActivity activity;
	private final Dialog dialog;

	DismissDialogClickListener(ShowAppActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
