/*
 * Turns a tapped list position into a one-based report item, runs the report on a new thread and
 * closes the dialog.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点击选中后执行操作
 *
 */
class ItemPositionClickListener implements android.widget.AdapterView.OnItemClickListener {
	final ShowAppActivity activity;
	private final Dialog dialog;

	ItemPositionClickListener(ShowAppActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int msg, long id) {
		// One-based: position 0 becomes "1", position 2 becomes "3".
		final String selectedItem = String.valueOf(msg + 1);
		ItemPositionRunnable runnable = new ItemPositionRunnable(this,
				selectedItem);
		new Thread(runnable).start();
		// The dialog closes at once, without waiting for the background report to finish.
		dialog.dismiss();
	}
}
