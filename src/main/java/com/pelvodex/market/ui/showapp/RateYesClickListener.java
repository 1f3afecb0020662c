/*
 * Handles the "yes" button of the rating dialog by running the activity's RatingTask for the
 * current appInfo with true, then closing the dialog.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

class RateYesClickListener implements View.OnClickListener {
	final ShowAppActivity activity;
	private final Dialog dialog;
	
	RateYesClickListener(ShowAppActivity activity,Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.new RatingTask(activity,activity.appInfo).execute(new Boolean[]{true});
		dialog.dismiss();
	}
}
