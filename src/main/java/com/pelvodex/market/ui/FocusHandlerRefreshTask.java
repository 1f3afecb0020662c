/*
 * A runnable that, when run, pauses the gallery of the fragment reached through the given
 * receiver.
 */
package com.pelvodex.market.ui;

class FocusHandlerRefreshTask implements Runnable {
	final MainFocusFragment.ActionReceiver focusHandler;

	FocusHandlerRefreshTask(MainFocusFragment.ActionReceiver focusHandler) {
		this.focusHandler = focusHandler;
	}

	@Override
	public void run() {
		focusHandler.fragment.pauseGallery();
	}
}
