/*
 * Click handler that opens the QR code screen for the activity's news item, then closes the dialog
 * and logs a barcode share event with the analytics agent.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class ShareBarcodeListener implements View.OnClickListener {

	final ShowAppActivity activity;
	private final Dialog dialog;

	ShareBarcodeListener(ShowAppActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// The QR image and news id travel as intent extras under the keys qrimage and news_id.
		Intent intent = new Intent();
		intent.setClass(activity, ShowQRCodeActivity.class);
		intent.putExtra("qrimage", activity.newsItem.getQrImage());
		intent.putExtra("news_id", activity.newsItem.newsId);
		activity.startActivity(intent);
		dialog.dismiss();
		com.umeng.analytics.MobclickAgent.onEvent(activity, "new_share_barcode");
	}
}
