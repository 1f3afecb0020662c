/*
 * Casts a non-null result to String and sends it to the fragment's handler as message 2. It then
 * calls the base onSuccess, for null results as well.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;

class SpecialStringCallback extends EmptyResultCallback {
	final SpecialDetailedFragment fragment;
	SpecialStringCallback(SpecialDetailedFragment fragment) {
		this.fragment = fragment;
	}
	@SuppressWarnings("unchecked") @Override
	public <T> void onSuccess(T result) {
		if (result != null) {
			String cat = (String) result;
			fragment.sendMessage(fragment.handler, 2, cat);
		}
		super.onSuccess(result);
	}
}
