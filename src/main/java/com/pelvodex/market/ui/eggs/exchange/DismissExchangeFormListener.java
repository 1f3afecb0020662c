/*
 * Click handler that closes the adapter's addressDialog, reading the field at click time, so it
 * closes whichever dialog the adapter holds then.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

class DismissExchangeFormListener implements
		View.OnClickListener {

	final EggExchangeAdapter owner;

	DismissExchangeFormListener(EggExchangeAdapter owner) {
		this.owner = owner;
	}

	/*
	 * **********************************
	 * Listener 兑换form
	 */
	@Override
	public void onClick(View v) {
		owner.addressDialog.dismiss();
	}
}
