/*
 * Item click handler for the image screen that finishes the activity whichever item is tapped,
 * ignoring the position and id.
 */
package com.pelvodex.market.ui.showapp;

import android.view.View;
import android.widget.AdapterView;

class FinishOnItemClickListener implements AdapterView.OnItemClickListener {

	final ShowImageActivity activity;

	FinishOnItemClickListener(ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		activity.finish();
	}
}
