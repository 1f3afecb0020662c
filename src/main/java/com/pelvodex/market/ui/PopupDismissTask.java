/*
 * Runnable that dismisses a popup window. SortOptionClickListener posts it 100 ms after a sort
 * choice.
 */
package com.pelvodex.market.ui;

import android.widget.PopupWindow;

class PopupDismissTask implements Runnable{
	final SortOptionClickListener sortOptionListener;
	private final PopupWindow window;
	PopupDismissTask(SortOptionClickListener sortOptionListener, PopupWindow window){
		this.sortOptionListener = sortOptionListener;
		this.window = window;
	}
	@Override
	public void run() {
		window.dismiss();
	}
}
