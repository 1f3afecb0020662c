package com.pelvodex.market.ui.showapp.uitls;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows ClearEditText's clear icon while the box has focus and text, and tells its callback when
 * the text becomes empty.
 */
class ClearTextWatcher implements TextWatcher {
	private final ClearEditText editText;

	ClearTextWatcher(ClearEditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		editText.updateClearIcon(s.length(), editText.hasFocus());
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 0 && editText.listener != null) {
			editText.listener.onTextEmpty();
		}
	}
}
