/*
 * Stores a non-null count in zanPrefs and sends it to the fragment's handler as message 3. A null
 * result changes nothing.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;

class SpecialZanCallback extends EmptyResultCallback {
	final SpecialDetailedFragment fragment;
	SpecialZanCallback(SpecialDetailedFragment fragment) {
		this.fragment = fragment;
	}
	@SuppressWarnings("unchecked") @Override
	public <T> void onSuccess(T result) {
		if (result != null) {
			Integer zan = (Integer) result;
			// The key is "zan_" plus the album id, so album 12 is stored as "zan_12".
			SpecialDetailedFragment.zanPrefs.putInt("zan_" + fragment.currentAlbumId, zan);
			fragment.sendMessage(fragment.handler, 3, zan);
		}
		super.onSuccess(result);
	}
}
