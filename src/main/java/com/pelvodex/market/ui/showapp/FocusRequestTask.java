/*
 * Runnable that makes the comment box focusable, including in touch mode, gives it focus, and then
 * asks the activity to show the keyboard.
 */
package com.pelvodex.market.ui.showapp;

class FocusRequestTask implements Runnable {

	final ShowAppActivity activity;

	FocusRequestTask(ShowAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.commentEdit.setFocusable(true);
		activity.commentEdit.setFocusableInTouchMode(true);
		activity.commentEdit.requestFocus();
		activity.commentEdit.requestFocusFromTouch();
		activity.showKeyboard();
	}
}
