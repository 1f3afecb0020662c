/*
 * Closes the popup window it was created with when it runs, on behalf of
 * SpecialDetailedFragment.ZanClickListener.
 */
package com.pelvodex.market.ui;

import android.widget.PopupWindow;

class PopupDismisser implements Runnable {
	final SpecialDetailedFragment.ZanClickListener taskOwner;
	private final PopupWindow window;
	PopupDismisser(SpecialDetailedFragment.ZanClickListener owner, PopupWindow window) {
		this.taskOwner = owner;
		this.window = window;
	}
	@Override
	public void run() {
		window.dismiss();
	}

}
