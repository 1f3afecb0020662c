/*
 * Click handler that closes the dialog first, then calls the activity's shareApp, so the share
 * starts with the dialog already gone.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

class DismissAndStartListener implements View.OnClickListener {

	final ShowAppActivity activity;
	private final Dialog dialog;

	DismissAndStartListener(ShowAppActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.shareApp();
	}
}
