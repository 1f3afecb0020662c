/*
 * Click listener that closes the dialog given to its constructor. Whichever view is clicked,
 * dismissing is the only action taken.
 */
package com.pelvodex.market.ui;

import android.app.Dialog;
import android.view.View;

/**
 * dialog点击然后隐藏之回调
 */
class DismissDialogClickListener implements View.OnClickListener {

	final MainFrameActivity activity;
	private final Dialog dialog;

	DismissDialogClickListener(MainFrameActivity activity,Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
