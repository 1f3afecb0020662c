/*
 * Confirm button for phone-based password recovery: it closes the dialog and sends the trimmed
 * phone number to the forgot-password endpoint as request type 8.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.view.View;

/**
 * 手机号找回密码的确认监听器
 */
class EggRegistForgetPasswordListener implements View.OnClickListener {
	EggRegistForgetPasswordListener(EggRegistFragment actity, Dialog dialog) {
		this.fragment = actity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		// The keys and values arrays pair by index, so ftype goes with xsms_p and xphone goes with
		// the phone text.
		String[] keys = new String[] { "ftype", "xphone" };
		String[] values = new String[] { "xsms_p",
				fragment.lookUpPhoneEdit.getText().toString().trim() };
		fragment.requestServer("http://passport.appstore.example/egg/market/index/forgetpassword", keys, values,
				8);
	}

	/**
	 * 关联的Fragment
	 */
	final EggRegistFragment fragment;
	private final Dialog dialog;
}
