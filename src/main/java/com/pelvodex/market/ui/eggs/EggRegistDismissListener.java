/*
 * Click listener that just closes the dialog given to it, with no request and no change to
 * fragment state.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭dialog的监听器
 */
class EggRegistDismissListener implements View.OnClickListener {
	EggRegistDismissListener(EggRegistFragment actity, Dialog dialog) {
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
