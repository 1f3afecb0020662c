/*
 * Retry hook for the error animation layout: tapping it calls the QrGiftListView's retry.
 */
package com.pelvodex.market.ui.qrcode.util;

import com.pelvodex.market.ui.util.view.ErrorAnimLayout;

class ErrorRetryListener implements ErrorAnimLayout.OnClickListener {

	final QrGiftListView view;

	ErrorRetryListener(QrGiftListView view) {
		this.view = view;
	}

	@Override
	public void onClick() {
		view.retry();
	}

}
