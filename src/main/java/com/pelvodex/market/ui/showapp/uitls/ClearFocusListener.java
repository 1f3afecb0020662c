package com.pelvodex.market.ui.showapp.uitls;

import android.view.View;

/**
 * Shows ClearEditText's clear icon only while the box has focus.
 */
class ClearFocusListener implements View.OnFocusChangeListener {
	private final ClearEditText editText;

	ClearFocusListener(ClearEditText editText) {
		this.editText = editText;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		editText.updateClearIcon(editText.length(), hasFocus);
	}
}
