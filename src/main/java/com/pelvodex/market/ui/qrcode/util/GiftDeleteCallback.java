/*
 * Handles the result of a delete-gift request by parsing the JSON reply. Status 1 posts a success
 * task to the main thread. Any other status, a null reply or a parse failure goes through onError,
 * which posts a failure task. Both tasks dismiss the given progress dialog and show a toast.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;

import org.json.JSONObject;

class GiftDeleteCallback extends EmptyResultCallback {
	private final Context context;
	private final ProgressDialog progressDialog;

	GiftDeleteCallback(QrCodeHandler owner, Context context, ProgressDialog progressDialog) {
		this.owner = owner;
		this.context = context;
		this.progressDialog = progressDialog;
	}

	final QrCodeHandler owner;

	@Override
	public <T> void onSuccess(T data) {
		if (data != null) {
			try {
				// The reply must be a JSON string; a ClassCastException or JSONException is caught
				// below and reported as an error.
				String result = (String) data;
				JSONObject jsonObject = new JSONObject(result);
				final int status = jsonObject.getInt("status");
				if (status == 1) {
					Handler handler = new Handler(context.getMainLooper());
					handler.post(new GiftDeleteSuccessTask(this, progressDialog, context));
				} else {
					String msg = jsonObject.getString("message");
					// For a status other than 1, the server's message becomes the text shown in
					// the failure toast.
					onError(new Exception(msg));
				}
			} catch (Exception e) {
				onError(e);
			}
		} else {
			onError(new Exception("数据返回为空"));
		}
		// The base callback's onSuccess still runs after every branch, including the error ones.
		super.onSuccess(data);
	}

	@Override
	public void onError(Throwable e) {
		// A new Handler on the context's main looper makes the dismiss and toast run on the UI
		// thread, whichever thread delivers the result.
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new GiftDeleteFailTask(this, progressDialog, context, e));
		super.onError(e);
	}
}
