/*
 * Handles the comment dialog's submit button: closes the dialog, then hands the EditText to the
 * activity's submitComment.
 */
package com.pelvodex.market.ui.showapp;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class SubmitCommentClickListener implements View.OnClickListener {
	final ShowAppActivity activity;
	private final Dialog dialog;
	private final EditText input;
	
	SubmitCommentClickListener(ShowAppActivity activity,Dialog dialog, EditText input){
		this.activity = activity;
		this.dialog = dialog;
		this.input = input;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The EditText object is passed, not its text; the view object still exists after the
		// dialog is dismissed.
		activity.submitComment(input);
	}
}
