/*
 * Touch handler that sets the activity to tab 1 and scrolls to it on any touch. It returns false,
 * so the view still handles the event.
 */
package com.pelvodex.market.ui.showapp;

import android.view.MotionEvent;
import android.view.View;

class CopyScrollTouchListener implements View.OnTouchListener {

	final CopyOfShowAppActivity activity;

	CopyScrollTouchListener(CopyOfShowAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.tabIndex = 1;
		activity.scrollToTab();
		return false;
	}
}
