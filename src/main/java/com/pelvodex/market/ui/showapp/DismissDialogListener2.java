/*
 * Click listener that dismisses the dialog given to its constructor whenever an attached view is
 * clicked.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener2 implements View.OnClickListener {
	private final Dialog dialog;
	final CopyOfShowAppActivity activity;      

	DismissDialogListener2(CopyOfShowAppActivity activity, final Dialog d) {
		this.activity = activity;
		dialog = d;
	}

	public void onClick(View v) {
		dialog.dismiss();

	}
}
