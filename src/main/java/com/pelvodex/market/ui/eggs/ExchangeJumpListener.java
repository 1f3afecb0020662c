/*
 * Click listener that dismisses its dialog, broadcasts "mmy_choose_jump" with jumpType 70 and
 * finishes the exchange activity, without opening the introduction screen that
 * ExchangeIntroListener opens.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class ExchangeJumpListener implements View.OnClickListener {
	final EggExchagePriceActivity activity;

	private final Dialog dialog;

	ExchangeJumpListener(EggExchagePriceActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Intent jumpIntent = new Intent("mmy_choose_jump");
		jumpIntent.putExtra("jumpType", 70);
		activity.sendBroadcast(jumpIntent);
		activity.finish();
	}
}
