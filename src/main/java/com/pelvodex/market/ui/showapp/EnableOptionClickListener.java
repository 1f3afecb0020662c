/*
 * Click handler that starts a WeChatShareTask for the activity's news item with the argument true,
 * then closes the dialog. DisableOptionClickListener passes false instead.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

import com.pelvodex.market.ui.util.WeChatShareTask;

class EnableOptionClickListener implements View.OnClickListener {

	final ShowAppActivity activity;
	private final Dialog dialog;

	EnableOptionClickListener(ShowAppActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		new WeChatShareTask(activity, activity.newsItem).execute(true);
		dialog.dismiss();
	}
}
