package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

class DismissLoadingListener implements View.OnClickListener {
	final EggExchangeAdapter dialog;

    DismissLoadingListener(EggExchangeAdapter dialog) {
		this.dialog = dialog;
	}

	@Override
    public void onClick(View v) {
    	this.dialog.contactDialog.dismiss();
    }
}
