/*
 * Handles a receive-gift request the same way the delete callback does. Status 1 posts
 * GiftReceiveSuccessTask to the main looper. Other statuses, null data and parse errors go through
 * onError, which posts GiftReceiveFailTask with the error.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;

import org.json.JSONObject;

class GiftReceiveCallback extends EmptyResultCallback {
	private final Context context;
	private final ProgressDialog progressDialog;

	GiftReceiveCallback(QrCodeHandler owner, Context context, ProgressDialog progressDialog) {
		this.owner = owner;
		this.context = context;
		this.progressDialog = progressDialog;
	}

	final QrCodeHandler owner;

	@Override
	public <T> void onSuccess(T data) {
		if (data != null) {
			try {
				String result = (String) data;
				JSONObject jsonObject = new JSONObject(result);
				final int status = jsonObject.getInt("status");
				if (status == 1) {
					Handler handler = new Handler(context.getMainLooper());
					handler.post(new GiftReceiveSuccessTask(this, progressDialog, context));
				} else {
					String msg = jsonObject.getString("message");
					// The server's message becomes the text shown in the failure toast.
					onError(new Exception(msg));
				}
			} catch (Exception e) {
				onError(e);
			}
		} else {
			onError(new Exception("数据返回为空"));
		}
		// Runs after every branch, so the base class sees the raw data even when an error was
		// already posted.
		super.onSuccess(data);
	}

	@Override
	public void onError(Throwable e) {
		// The context's main looper keeps the dialog and toast work on the UI thread.
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new GiftReceiveFailTask(this, progressDialog, context, e));
		super.onError(e);
	}
}
