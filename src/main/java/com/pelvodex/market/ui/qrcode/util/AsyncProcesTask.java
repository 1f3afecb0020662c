/*
 * Runs the first Runnable given to execute inside doInBackground while a progress dialog is on
 * screen; the dialog is shown in onPreExecute and dismissed in onPostExecute, and the task's
 * result is always null.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.util.AsyncTask;

public class AsyncProcesTask extends AsyncTask<Runnable, Integer, Integer> {
	private Context context = null;
	private ProgressDialog dialog = null;

	public AsyncProcesTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		dialog = MyDialogFactory.createProgressDialog(context, "正在解析...");
		dialog.show();
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Runnable... params) {
		// Only the first Runnable is run, and any further ones are ignored.
		if (params == null || params[0] == null)
			return null;
		params[0].run();
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (context != null && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		super.onPostExecute(result);
	}

}
