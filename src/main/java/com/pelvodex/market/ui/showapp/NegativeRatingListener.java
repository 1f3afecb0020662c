/*
 * Click listener that starts a WeChatShareTask for the activity and its app with the argument
 * false, then dismisses its dialog.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

import com.pelvodex.market.ui.util.WeChatShareTask;

class NegativeRatingListener implements View.OnClickListener {

	private final Dialog dialog;
	final CopyOfShowAppActivity activity;      

	NegativeRatingListener(CopyOfShowAppActivity activity, final Dialog d) {
		this.activity = activity;
		dialog = d;
	}

	public void onClick(View v) {
		// 分享信息
		new WeChatShareTask(activity,activity.app).execute(false);
		dialog.dismiss();
	}
}
