/*
 * Casts the fragment's host to BaseSlidingFragmentActivity and calls e() on its sliding menu. If
 * the host is another activity type, the cast throws ClassCastException.
 */
package com.pelvodex.market.ui;

import android.view.View;

class SlidingMenuClickListener implements View.OnClickListener {
	final MainHandSwimFragment fragment;

	SlidingMenuClickListener(MainHandSwimFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		BaseSlidingFragmentActivity activity = (BaseSlidingFragmentActivity) fragment.getMyActivity();
		activity.getSlidingMenu().e();
	}
}
