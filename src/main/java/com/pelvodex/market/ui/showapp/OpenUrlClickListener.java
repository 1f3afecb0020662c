/*
 * Click handler that finishes the QR code screen, then passes the URL held in a string resource to
 * ShowQRCodeActivity.startBrowser.
 */
package com.pelvodex.market.ui.showapp;

import android.view.View;

import com.pelvodex.market.ui.R;

class OpenUrlClickListener implements View.OnClickListener {

	final ShowQRCodeActivity activity;

	OpenUrlClickListener(ShowQRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
		ShowQRCodeActivity.startBrowser(activity, activity.getResources().getString(R.string.qr_url_119));
	}
}
