/*
 * Fills the permissions in the activity's appInfo from a JSON response via
 * JsonParser.fillPermissions. Only if that succeeds does it send the UI handler a message with
 * arg1 2.
 */
package com.pelvodex.market.ui.showapp;

import android.os.Message;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONObject;

/**
 * 解析应用权限回调
 *
 */
class ShowAppSubmitCallback extends EmptyResultCallback {
	final CopyOfShowAppActivity activity;

	ShowAppSubmitCallback(CopyOfShowAppActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public <T> void onSuccess(T json) {
		try {
			String str = (String) json;
			JSONObject permissionJson = new JSONObject(str);
			JsonParser.fillPermissions(permissionJson, activity.appInfo);
			Message msg = activity.uiHandler.obtainMessage();
			msg.arg1 = 2;
			activity.uiHandler.sendMessage(msg);
		} catch (NullPointerException e) {
			// Failures are only logged under the ShowAppActivity tag; with no message sent, the UI
			// keeps showing the permissions it had.
			FileLogger.errorMessage("ShowAppActivity", e.getMessage());
		} catch (Exception e) {
			FileLogger.errorMessage("ShowAppActivity", e.getMessage());
		}
	}
}
