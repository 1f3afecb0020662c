/*
 * Handles the "no" button of the rating dialog by running the activity's RatingTask for the
 * current appInfo with false, then closing the dialog.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

class RateNoClickListener implements View.OnClickListener {
	final ShowAppActivity activity;
	private final Dialog dialog;
	
	RateNoClickListener(ShowAppActivity activity,Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		// RatingTask is an inner class of ShowAppActivity, so it is created through the activity
		// instance.
		activity.new RatingTask(activity,activity.appInfo).execute(new Boolean[]{false});
		dialog.dismiss();
	}
}
