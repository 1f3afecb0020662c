/*
 * Handles the confirm button of a delete dialog. It closes the dialog, removes the item's record
 * through the adapter, deletes the item's files on a new thread only if the checkbox is ticked,
 * and then broadcasts a download list reset.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.market.bean.AppInfo2;
import com.pelvodex.market.bussiness.manager.AppDataManager;

class DeleteConfirmListener implements View.OnClickListener {
	private final CheckBox cb;
	private final Dialog dialog;
	private final AppInfo2 bean;
	private final AppDataManager task;
	final DownloadListAdapter controller;

	DeleteConfirmListener(DownloadListAdapter downloadListAdapter, Dialog dialog, AppDataManager task, AppInfo2 bean,
			CheckBox cb) {
		this.controller = downloadListAdapter;
		this.dialog = dialog;
		this.task = task;
		this.bean = bean;
		this.cb = cb;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		controller.removeAppRecord(task, bean);
		// The record is removed whether or not the box is ticked; only the file deletion depends
		// on it.
		if (cb.isChecked()) {
			new Thread(new DeleteTaskRunnable(this, bean)).start();
		}
		// The broadcast is sent right away and does not wait for the deletion thread to finish.
		DownloadListAdapter.appContext.sendBroadcast(new Intent("mmy_rest_down_list"));
	}
}
