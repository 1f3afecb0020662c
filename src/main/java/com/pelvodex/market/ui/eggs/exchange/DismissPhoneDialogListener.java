package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

class DismissPhoneDialogListener implements View.OnClickListener {
	final EggExchangeAdapter dialog;

    DismissPhoneDialogListener(EggExchangeAdapter dialog) {
		this.dialog = dialog;
	}

	@Override
    public void onClick(View v) {
    	this.dialog.phoneDialog.dismiss();
    }
}
