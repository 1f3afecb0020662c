/*
 * Click listener that dismisses the dialog given to its constructor whenever an attached view is
 * clicked.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

/**
 * 功能 :隐藏弹窗<br>
 */
class HideDialogListener implements View.OnClickListener {
	private final Dialog dialog;
	final CopyOfShowAppActivity activity;      

	HideDialogListener(CopyOfShowAppActivity activity, final Dialog d) {
		this.activity = activity;
		dialog = d;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
