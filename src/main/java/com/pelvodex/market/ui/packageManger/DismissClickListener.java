/*
 * Click listener that closes the dialog passed to its constructor when clicked; the clicked view
 * itself is ignored.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

/**
 * 对话框按钮的点击监听类。按下后取消对话框。
 */
class DismissClickListener implements android.view.View.OnClickListener {
	
	final MovePKActivity activity;
	private final Dialog dialog;
	
	DismissClickListener(MovePKActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
