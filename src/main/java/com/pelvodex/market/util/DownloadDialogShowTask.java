package com.pelvodex.market.util;

/**
 * Shows the dialog that DownloadDialogCreateTask built.
 */
class DownloadDialogShowTask implements Runnable {

	final EggDialogManager owner;

	DownloadDialogShowTask(EggDialogManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.sizeWarningDialog.show();
	}
}
