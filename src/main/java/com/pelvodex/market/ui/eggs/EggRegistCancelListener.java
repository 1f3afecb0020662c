/*
 * Click listener that closes the dialog it was built with; it sends no request and changes no
 * fragment state.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.view.View;

/**
 * 取消dialog的监听器
 */
class EggRegistCancelListener implements View.OnClickListener {
	EggRegistCancelListener(EggRegistFragment actity, Dialog dialog) {
		this.fragment = actity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

	/**
	 * 关联的Fragment
	 */
	final EggRegistFragment fragment;
	private final Dialog dialog;
}
