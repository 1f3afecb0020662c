/*
 * Handles the confirm button of a dialog whose effect depends on the item's download state. States
 * 3 and 4 start the adapter's PauseTask with the checkbox value. States 2 and 6 remove the record,
 * delete files on a new thread only if the box is ticked, and broadcast a list reset. Any other
 * state only closes the dialog.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.market.bean.AppInfo2;
import com.pelvodex.market.bussiness.manager.AppDataManager;

class DownloadActionClickListener implements View.OnClickListener {
	private final Dialog dialog;
	private final AppInfo2 bean;
	private final CheckBox cb;
	private final AppDataManager task;
	final DownloadListAdapter controller;
	DownloadActionClickListener(DownloadListAdapter downloadListAdapter,
			Dialog dialog, AppInfo2 bean, CheckBox cb, AppDataManager task) {
		this.controller = downloadListAdapter;
		this.dialog = dialog;
		this.bean = bean;
		this.cb = cb;
		this.task = task;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The fail type 2 branch and the next branch make the same PauseTask call, so for states 3
		// and 4 the outcome is the same whatever the fail type.
		if ((bean.getState() == 3 || bean.getState() == 4)
				&& bean.getFailType() == 2) {
			controller.new PauseTask(DownloadListAdapter.appContext, bean).executeTask(new Boolean[] {cb.isChecked() });
		} else if (bean.getState() == 3 || bean.getState() == 4) {
			controller.new PauseTask(DownloadListAdapter.appContext, bean).executeTask(new Boolean[] {cb.isChecked() });
		} else if (bean.getState() == 2 || bean.getState() == 6) {
			controller.removeAppRecord(task, bean);
			if (cb.isChecked()) {
				new Thread(new DownloadActionRunnable(this, bean)).start();
			}
			// This broadcast is sent only in the state 2 or 6 branch, without waiting for the
			// deletion thread.
			DownloadListAdapter.appContext.sendBroadcast(new Intent("mmy_rest_down_list"));
		}
	}
}
