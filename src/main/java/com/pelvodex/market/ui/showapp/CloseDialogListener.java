/*
 * Click listener that dismisses the dialog handed to its constructor whenever a view it is
 * attached to is clicked.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

/**
 * 功能 : 关闭弹窗监听器<br>
 */
class CloseDialogListener implements View.OnClickListener {
	private final Dialog dialog;
	final CopyOfShowAppActivity activity;      

	CloseDialogListener(CopyOfShowAppActivity activity, final Dialog d) {
		this.activity = activity;
		dialog = d;
	}

	public void onClick(View v) {
		dialog.dismiss();

	}
}
