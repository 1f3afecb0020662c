/*
 * Egg-dialog listener that, on success, sends a broadcast with the "mmy_choose_jump" action
 * carrying a jump type and a choice extra; cancelling sends nothing.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.EggDialogManager;

class DownloadJumpCallback implements EggDialogManager.EggActionListener {

	private final Context context;

	DownloadJumpCallback(QrCodeHandler owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	final QrCodeHandler owner;

	@Override
	public void onSuccess(int eggTag, NewsItem obj) {
		// Keys and values go out as written, so changing any of them changes what a receiver of
		// this action sees.
		Intent mmyJumpIntent = new Intent("mmy_choose_jump");
		mmyJumpIntent.putExtra("jumpType", 106);
		mmyJumpIntent.putExtra("choose", "downlaod");
		context.sendBroadcast(mmyJumpIntent);
	}

	@Override
	public void onCancel(int eggTag, NewsItem obj) {
	}

}
