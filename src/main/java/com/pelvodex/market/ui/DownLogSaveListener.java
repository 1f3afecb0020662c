/*
 * Handles the save button of the log dialog. It dismisses the dialog and starts a background save
 * of the log text to a timestamped .txt file. When the checkbox is ticked it also thanks the user
 * and submits an error log.
 */
package com.pelvodex.market.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.pelvodex.market.ui.util.DownloadDialogs;

class DownLogSaveListener implements View.OnClickListener {
	final DownLogActivity activity;
	private final Dialog dialog;
	private final CheckBox checkBox;
	DownLogSaveListener(DownLogActivity activity, Dialog dialog, CheckBox checkBox) {
		this.activity = activity;
		this.dialog = dialog;
		this.checkBox = checkBox;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The name is built from the local time to the second, so two saves within the same second
		// get the same file name.
		final DateFormat format = new SimpleDateFormat(
				"yyyy年MM月dd日 HH点mm分ss秒");
		final String fileName = format.format(new Date()) + ".txt";
		new DownLogSaveTask(this, fileName).execute2("走你！");
		// The error-log submission runs alongside the background save and does not wait for its
		// result.
		if (checkBox.isChecked()) {
			activity.toast("感谢您帮助我们进步。");
			DownloadDialogs.getInstance().submitErrorLog(
					activity, "改消息来自于mmytest 打开的页面");
		}
	}
}
