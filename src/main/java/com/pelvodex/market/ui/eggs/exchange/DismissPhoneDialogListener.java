/*
 * Closes the owner's phoneDialog when the attached view is clicked; that dialog must be created
 * first.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

class DismissPhoneDialogListener implements View.OnClickListener {
	final EggExchangeAdapter owner;

    DismissPhoneDialogListener(EggExchangeAdapter owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View v) {
    	this.owner.phoneDialog.dismiss();
    }
}
