/*
 * Runs one Runnable in the background behind a progress dialog. The dialog is created in
 * onPreExecute, the first runnable runs in doInBackground, and onPostExecute dismisses the dialog
 * if it is still showing.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.util.BackgroundTask;

public class ParseTask extends BackgroundTask<Runnable, Integer, Integer> {
	private Context context = null;
	private ProgressDialog progressDialog = null;

	public ParseTask(Context pContext) {
		this.context = pContext;
	}

	@Override
	protected Integer doInBackground(Runnable... params) {
		if (params != null && params[0] != null) {
			// Only the first runnable is run; any others passed to execute are ignored, and the
			// result is always null.
			params[0].run();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = DialogUtil.showProgressDialog(context, "正在解析...");
		progressDialog.show();
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (context != null && progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onPostExecute(result);
	}

}
