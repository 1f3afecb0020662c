/*
 * Handles a pick in the page-selection dialog's list by loading the chosen page on a new
 * background thread and then closing the dialog.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class PageSelectItemListener implements AdapterView.OnItemClickListener {
	final ShowAppActivity activity;
	private final Dialog dialog;
	
	PageSelectItemListener(ShowAppActivity activity,Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is zero-based and pages are one-based, so position 0 becomes "1".
		String pageStr = String
				.valueOf(position + 1);
		PageSelectTask pageTask = new PageSelectTask(this,pageStr);
		// The thread is started before the dismiss, so loadPage runs off the UI thread.
		new Thread(pageTask).start();
		dialog.dismiss();
	}
}
