/*
 * Click handler that closes the dialog, opens the activity's report dialog, and logs the one-key
 * report event with the analytics agent.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

class OneKeyReportListener implements View.OnClickListener {

	final ShowAppActivity activity;
	private final Dialog dialog;

	OneKeyReportListener(ShowAppActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		activity.showReportDialog();
		com.umeng.analytics.MobclickAgent.onEvent(activity, "new_one_key_report");
	}
}
