/*
 * Hides the soft keyboard on any touch of the bound view. It returns false, so the touch still
 * reaches the view's normal handling.
 */
package com.pelvodex.market.ui;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {

    final SearchFragment fragment;

    SearchTouchListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.fragment.hideKeyboard();
        return false;
    }
}
