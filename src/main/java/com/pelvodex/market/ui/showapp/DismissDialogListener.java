/*
 * Click handler for ShowAppActivity dialogs whose only action is to dismiss the dialog passed to
 * its constructor.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

	final ShowAppActivity activity;
	private final Dialog dialog;

	DismissDialogListener(ShowAppActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
