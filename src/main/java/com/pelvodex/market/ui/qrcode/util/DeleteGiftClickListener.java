/*
 * Handles the delete action in a gift's popup menu. It closes the popup, asks the shared
 * QrCodeHandler to delete the gift, then drops the gift from the owning adapter.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.view.View;
import android.widget.PopupWindow;

class DeleteGiftClickListener implements View.OnClickListener {

	private final GiftBean gift;
	private final PopupWindow window;

	DeleteGiftClickListener(QrGiftListAdapter owner, PopupWindow window,
			GiftBean gift) {
		this.owner = owner;
		this.window = window;
		this.gift = gift;
	}

	/**
	 * Adapter that supplies the context for the delete call and whose list is edited.
	 */
	final QrGiftListAdapter owner;

	@Override
	public void onClick(View v) {
		window.dismiss();
		QrCodeHandler handler = QrCodeHandler.getInstance();
		handler.deleteGift(owner.getContext(), gift);
		// 从适配器中删除礼包信息
		owner.remove(gift);
		// Needed after remove so the list redraws without the deleted row.
		owner.notifyDataSetChanged();
	}

}
