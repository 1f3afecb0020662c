/*
 * Click handler that calls exitFragment on its fragment, whichever view was clicked.
 */
package com.pelvodex.market.ui;

import android.view.View;

class SwimRetryClickListener implements View.OnClickListener {
	final MainHandSwimFragment fragment;

	SwimRetryClickListener(MainHandSwimFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.exitFragment();
	}
}
