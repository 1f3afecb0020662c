/*
 * Dismisses the ProgressDialog2 it was built with; that dialog attaches it to its cancel image
 * during view setup.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

/**
 * 取消按钮的单击事件监听器
 * 
 */
class DialogCancelListener implements View.OnClickListener {
	
	final ProgressDialog2 dialog;
	
	DialogCancelListener(ProgressDialog2 dialog) {
		this.dialog=dialog;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		dialog.dismiss();
	}
}
