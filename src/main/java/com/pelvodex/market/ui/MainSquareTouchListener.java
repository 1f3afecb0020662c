/*
 * On any touch it moves focus onto the search mask, hides the mask and closes the soft keyboard.
 * It returns false, so the touch still reaches the view.
 */
package com.pelvodex.market.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class MainSquareTouchListener implements View.OnTouchListener {
	final MainBottomSquareFragment fragment;
	MainSquareTouchListener(MainBottomSquareFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The mask is made focusable in both modes first, because requestFocus has no effect on a
		// view that cannot take focus.
		fragment.searchMask.setFocusable(true);
		fragment.searchMask.setFocusableInTouchMode(true);
		fragment.searchMask.requestFocus();
		fragment.searchMask.requestFocusFromTouch();
		fragment.hideSearchMask();
		InputMethodManager imm = (InputMethodManager) fragment
				.getMyActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the focused view's window token, or the touched view's when
		// nothing holds focus.
		View focus = fragment.getMyActivity().getCurrentFocus();
		imm.hideSoftInputFromWindow((focus != null ? focus : v)
				.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		return false;
	}
}
