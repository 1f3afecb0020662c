/*
 * Click handler that starts a WeChatShareTask for the activity's news item with the argument
 * false, then closes the dialog. EnableOptionClickListener does the same with true.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

import com.pelvodex.market.ui.util.WeChatShareTask;

class DisableOptionClickListener implements View.OnClickListener {

	final ShowAppActivity activity;
	private final Dialog dialog;

	DisableOptionClickListener(ShowAppActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		new WeChatShareTask(activity, activity.newsItem).execute(false);
		dialog.dismiss();
	}
}
