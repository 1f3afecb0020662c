/*
 * Handles a click on a list item in a dialog. It turns the zero-based position into a one-based
 * string, starts a new thread running ShowAppRefreshRunnable with this listener and that string,
 * then dismisses the dialog without waiting for the thread.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * 功能 : 列表点击监听事件<br>
 */
class ShowAppItemClickListener implements AdapterView.OnItemClickListener {
	private final Dialog dialog;
	final CopyOfShowAppActivity activity;      
	
	ShowAppItemClickListener(CopyOfShowAppActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 选项从1开始编号
		String purviedu = String.valueOf(position + 1);

		// 刷新状态
		ShowAppRefreshRunnable refreshStatus = new ShowAppRefreshRunnable(this,purviedu);
		Thread t = new Thread(refreshStatus);
		t.start();
	
		dialog.dismiss();
	}
}
