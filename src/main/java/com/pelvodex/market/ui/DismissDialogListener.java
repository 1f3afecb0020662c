/*
 * A click listener that dismisses the dialog passed to its constructor, whichever view was
 * clicked.
 */
package com.pelvodex.market.ui;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final MainFocusFragment.MainHandler owner;
	private final Dialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

	DismissDialogListener(MainFocusFragment.MainHandler owner, Dialog d) {
		this.owner = owner;
		dialog = d;
	}
}
