/*
 * A result callback tied to a focus fragment; its success handler only delegates to
 * EmptyResultCallback and adds nothing of its own.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;

class MainFocusListener extends EmptyResultCallback {
	final MainFocusFragment fragment;

	MainFocusListener(MainFocusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public <T> void onSuccess(T result) {
		super.onSuccess(result);
	}
	
}
