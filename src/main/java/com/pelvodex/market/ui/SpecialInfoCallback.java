/*
 * Casts a non-null result to AppRecord and sends it to the fragment's handler as message 1. It
 * then calls the base onSuccess, for null results as well.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.model.AppRecord;

class SpecialInfoCallback extends EmptyResultCallback {
	final SpecialDetailedFragment fragment;
	SpecialInfoCallback(SpecialDetailedFragment fragment) {
		this.fragment = fragment;
	}
	@SuppressWarnings("unchecked") @Override
	public <T> void onSuccess(T result) {
		if (result != null) {
			AppRecord info = (AppRecord) result;
			fragment.sendMessage(fragment.handler, 1, info);
		}
		super.onSuccess(result);
	}
}
