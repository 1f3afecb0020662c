/*
 * Closes the owner's contactDialog when the attached view is clicked; that dialog must exist
 * before any click.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

class DismissLoadingListener implements View.OnClickListener {
	final EggExchangeAdapter owner;

    DismissLoadingListener(EggExchangeAdapter owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View v) {
    	this.owner.contactDialog.dismiss();
    }
}
