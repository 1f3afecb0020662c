/*
 * Long-press handler for the screenshot grid that opens the pressed screenshot directly, with no
 * check of whether its image has loaded.
 */
package com.pelvodex.market.ui.showapp;

import android.view.View;
import android.widget.AdapterView;

class CopyItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final CopyOfShowAppActivity activity;

	CopyItemLongClickListener(CopyOfShowAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View v, int position, long id) {
		activity.openScreenshot(position);
		return false;
	}
}
