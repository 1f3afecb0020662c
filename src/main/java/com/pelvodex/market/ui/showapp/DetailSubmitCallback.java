/*
 * Reads a permissions JSON response into the fragment's appInfo via JsonParser.fillPermissions,
 * then tells the fragment's handler with arg1 2 to update the UI.
 */
package com.pelvodex.market.ui.showapp;

import android.os.Message;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONObject;

/**
 * 解析应用权限回调(主要是为更新UI)
 *
 */
class DetailSubmitCallback extends EmptyResultCallback {
	final DetailsFragment fragment;

	DetailSubmitCallback(DetailsFragment holder) {
		super();
		this.fragment = holder;
	}

	@Override
	public <T> void onSuccess(T json) {
		try {
			String str = (String) json;
			JSONObject jsonObject = new JSONObject(str);
			JsonParser.fillPermissions(jsonObject, fragment.appInfo);
		} catch (NullPointerException e) {
			FileLogger.errorMessage("ShowAppActivity", e.getMessage());
		} catch (Exception e) {
			FileLogger.errorMessage("ShowAppActivity", e.getMessage());
		}

		// 自动更新UI
		Message msg = fragment.handler.obtainMessage();
		// Posted after the try block, so the handler gets arg1 2 even when the response was
		// malformed and only the log records the failure.
		msg.arg1 = 2;
		fragment.handler.sendMessage(msg);
	}
}
