/*
 * Popup action that closes the window, then has the shared QrCodeHandler open the details of the
 * selected gift in the adapter's context.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.view.View;
import android.widget.PopupWindow;

class UseGiftClickListener implements View.OnClickListener {

	private final GiftBean gift;
	private final PopupWindow window;

	UseGiftClickListener(QrGiftListAdapter owner, PopupWindow window,
			GiftBean gift) {
		this.owner = owner;
		this.window = window;
		this.gift = gift;
	}

	final QrGiftListAdapter owner;

	@Override
	public void onClick(View v) {
		window.dismiss();
		QrCodeHandler handler = QrCodeHandler.getInstance();
		handler.openGiftDetails(owner.getContext(), gift);
	}

}
