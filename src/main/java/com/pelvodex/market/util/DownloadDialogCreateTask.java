package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.view.MyDialogContentView;

/**
 * Builds the dialog of showDownloadSizeDialog (the server could not be reached) into
 * sizeWarningDialog, which its buttons and DownloadDialogShowTask read.
 */
class DownloadDialogCreateTask implements Runnable {

	final EggDialogManager owner;
	private final Context context;
	private final MyDialogContentView view;

	DownloadDialogCreateTask(EggDialogManager owner, Context context, MyDialogContentView view) {
		this.owner = owner;
		this.context = context;
		this.view = view;
	}

	@Override
	public void run() {
		owner.sizeWarningDialog = DialogUtil.createContentDialog(context, view);
	}
}
