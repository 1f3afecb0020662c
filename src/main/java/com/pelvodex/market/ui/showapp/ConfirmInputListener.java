/*
 * Click listener for a comment dialog: on click it closes the dialog, then passes the held
 * EditText to the activity's submitComment.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * 
 * 功能 : 发表评论按钮监听器
 * 
 */
class ConfirmInputListener implements View.OnClickListener {

	private final Dialog dialog;
	private final EditText input;
	final CopyOfShowAppActivity activity;      

	ConfirmInputListener(CopyOfShowAppActivity activity, final Dialog dialog, final EditText v) {
		this.activity = activity;
		this.dialog = dialog;
		this.input = v;

	}

	public void onClick(View v) {
		// The dialog is dismissed before submitComment runs, so it closes whether or not the
		// submission succeeds.
		dialog.dismiss();

		// 发表评论
		activity.submitComment(input);

	}
}
