/*
 * Click listener that starts a WeChatShareTask for the activity and its app with the argument
 * true, then dismisses its dialog.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

import com.pelvodex.market.ui.util.WeChatShareTask;

class PositiveRatingListener implements View.OnClickListener {
	final private Dialog dialog;
	final CopyOfShowAppActivity activity;      

	PositiveRatingListener(CopyOfShowAppActivity activity, final Dialog d) {
		this.activity = activity;
		dialog = d;

	}

	public void onClick(View v) {
		// 分享信息		
		new WeChatShareTask(activity,activity.app).execute(true);
		dialog.dismiss();
	}
}
