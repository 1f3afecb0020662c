/*
 * Fills the activity's appInfo from a detail JSON response and, on success, tells its UI handler
 * with arg1 1 to refresh.
 */
package com.pelvodex.market.ui.showapp;

import android.os.Message;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.bussiness.json.JsonParser;

import org.json.JSONObject;

/**
 * 解析应用详情回调函数
 *
 */
class ShowAppDetailCallback extends EmptyResultCallback {
	final CopyOfShowAppActivity activity;

	ShowAppDetailCallback(CopyOfShowAppActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public <T> void onSuccess(T json) {
		try {
			String str = (String) json;
			JSONObject detailJson = new JSONObject(str);
			JsonParser.fillSoftDetail(detailJson, activity.appInfo);
			// Inside the try block, so any parse failure sends no message and is only passed to
			// logError.
			Message msg = activity.uiHandler.obtainMessage();
			msg.arg1 = 1;
			activity.uiHandler.sendMessage(msg);
		} catch (NullPointerException e) {
			activity.logError(e);
		} catch (Exception e) {
			activity.logError(e);
		}
	}
}
