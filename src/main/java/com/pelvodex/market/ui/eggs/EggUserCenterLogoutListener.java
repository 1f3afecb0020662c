/*
 * Confirm button for logout: it shows the progress dialog, closes the confirm dialog, and starts
 * the fragment's logout with the checkbox state.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

/**
 * 注销确认监听器
 */
class EggUserCenterLogoutListener implements View.OnClickListener {
	EggUserCenterLogoutListener(EggUserCenterFragment fragment, Dialog dialog,
			CheckBox cb) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.checkBox = cb;
	}

	@Override
	public void onClick(View v) {
		fragment.progressDialog.setMessage("正在注销..");
		fragment.progressDialog.show();
		dialog.dismiss();
		// The checkbox is read at click time, so its latest state is what gets passed to logout.
		fragment.logout(checkBox.isChecked());
	}

	/**
	 * 消蛋关联
	 */
	final EggUserCenterFragment fragment;
	private final Dialog dialog;

	private final CheckBox checkBox;
}
