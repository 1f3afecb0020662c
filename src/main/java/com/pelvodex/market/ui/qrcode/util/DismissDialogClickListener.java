/*
 * Click handler that closes the dialog it was built with, whichever view it is attached to.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

	private final Dialog dialog;

	DismissDialogClickListener(QrCodeHandler owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	final QrCodeHandler owner;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
