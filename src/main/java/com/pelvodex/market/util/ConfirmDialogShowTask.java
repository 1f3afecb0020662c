package com.pelvodex.market.util;

/**
 * Shows the dialog that ExchangeDialogCreateTask built.
 */
class ConfirmDialogShowTask implements Runnable {

	final EggDialogManager owner;

	ConfirmDialogShowTask(EggDialogManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.downloadConfirmDialog.show();
	}
}
