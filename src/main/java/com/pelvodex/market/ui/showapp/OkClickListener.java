/*
 * Click handler that dismisses the dialog passed to its constructor and takes no other action on
 * the activity.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

class OkClickListener implements View.OnClickListener {
	final ShowAppActivity activity;
	private final Dialog dialog;
	
	OkClickListener(ShowAppActivity activity,Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
