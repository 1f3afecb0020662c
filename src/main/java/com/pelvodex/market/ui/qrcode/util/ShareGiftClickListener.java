/*
 * Popup action that closes the window, then asks the shared QrCodeHandler to load the gift's
 * package without a progress dialog, using the adapter's context.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.view.View;
import android.widget.PopupWindow;

class ShareGiftClickListener implements View.OnClickListener {

	private final GiftBean gift;
	private final PopupWindow window;

	ShareGiftClickListener(QrGiftListAdapter owner, PopupWindow window, GiftBean gift) {
		this.owner = owner;
		this.window = window;
		this.gift = gift;
	}

	final QrGiftListAdapter owner;

	@Override
	public void onClick(View v) {
		window.dismiss();
		QrCodeHandler handler = QrCodeHandler.getInstance();
		handler.loadWithoutProgress(owner.getContext(), gift.getPackageName());
	}

}
