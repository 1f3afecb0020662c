/*
 * Click listener that closes the dialog and then asks the fragment to request the SMS code again.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭dialog并重新请求的监听器
 */
class EggRegistDismissAndRefreshListener implements View.OnClickListener {
	EggRegistDismissAndRefreshListener(EggRegistFragment fragment, Dialog d) {
		this.fragment = fragment;
		this.dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Dismiss runs first, so the dialog is gone before the new request starts.
		fragment.requestSmsCode();
	}

	/**
	 * 关联的Fragment
	 */
	final EggRegistFragment fragment;
	private final Dialog dialog;
}
