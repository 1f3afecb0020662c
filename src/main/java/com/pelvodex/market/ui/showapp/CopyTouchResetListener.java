/*
 * Touch handler that clears the activity's scoreSubmitted flag on any touch. It returns false, so
 * the view still gets the event.
 */
package com.pelvodex.market.ui.showapp;

import android.view.MotionEvent;
import android.view.View;

class CopyTouchResetListener implements View.OnTouchListener {

	final CopyOfShowAppActivity activity;

	CopyTouchResetListener(CopyOfShowAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		activity.scoreSubmitted = false;
		return false;
	}
}
