/*
 * Dismisses the manager's current dialog when the give-up button of the state 0 dialog is clicked.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

class CancelButtonListener implements View.OnClickListener {
	final EggRequestManager manager;

	CancelButtonListener(EggRequestManager manager) {
		this.manager = manager;
	}

	public void onClick(View v) {
		manager.dialog.dismiss();

	}
}
