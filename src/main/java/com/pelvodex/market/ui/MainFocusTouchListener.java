/*
 * Any touch clears the fragment's promptDismissed flag and dismisses the prompt. Returning false
 * leaves the event to the view's normal handling.
 */
package com.pelvodex.market.ui;

import android.view.MotionEvent;
import android.view.View;

class MainFocusTouchListener implements View.OnTouchListener {
	final MainFocusFragment fragment;
	MainFocusTouchListener(MainFocusFragment mainFocusFragment) {
		this.fragment = mainFocusFragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.promptDismissed  = false;
		fragment.dismissPrompt();
		return false;
	}
	
}
