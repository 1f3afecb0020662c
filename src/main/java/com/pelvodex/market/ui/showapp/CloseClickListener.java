/*
 * Click handler that closes the QR code screen by finishing its activity, whatever was tapped.
 */
package com.pelvodex.market.ui.showapp;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final ShowQRCodeActivity activity;

	CloseClickListener(ShowQRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
