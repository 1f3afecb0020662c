/*
 * Click listener that closes the dialog it was built with and changes nothing else in the user
 * center.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.view.View;

/**
 * 取消dialog的监听器
 */
class EggUserCenterCancelListener implements View.OnClickListener {
	EggUserCenterCancelListener(EggUserCenterFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

	/**
	 * 消蛋关联
	 */
	final EggUserCenterFragment fragment;
	private final Dialog dialog;
}
