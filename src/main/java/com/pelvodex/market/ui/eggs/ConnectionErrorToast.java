/*
 * Runnable meant to be posted to a handler; it shows a short connection-error toast, using the
 * owning handler's activity as the context.
 */
package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.ToastUtil;

class ConnectionErrorToast implements Runnable {
	final ExchangeXpHandler owner;

	ConnectionErrorToast(ExchangeXpHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ToastUtil.showShortToast(owner.activity, R.string.pelvodex_connection_error);
	}
}
