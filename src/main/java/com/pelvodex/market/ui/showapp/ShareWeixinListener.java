/*
 * Click handler that passes its dialog to the activity's checkWeixinAndShare, then logs a WeChat
 * share event with the analytics agent.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;

class ShareWeixinListener implements View.OnClickListener {

	final ShowAppActivity activity;
	private final Dialog dialog;

	ShareWeixinListener(ShowAppActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		activity.checkWeixinAndShare(dialog);
		com.umeng.analytics.MobclickAgent.onEvent(activity, "new_share_weixin");
	}
}
