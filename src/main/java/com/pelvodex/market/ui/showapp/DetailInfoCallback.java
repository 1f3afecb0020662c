/*
 * Fills the fragment's appInfo from a detail JSON response, then signals the fragment's handler
 * with arg1 1 so the UI redraws from that object.
 */
package com.pelvodex.market.ui.showapp;

import android.os.Message;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.bussiness.json.JsonParser;

import org.json.JSONObject;

/**
 * 请求应用详情回调(主要是为更新UI)
 *
 */
class DetailInfoCallback extends EmptyResultCallback {
	final DetailsFragment fragment;

	DetailInfoCallback(DetailsFragment holder) {
		super();
		this.fragment = holder;
	}

	@Override
	public <T> void onSuccess(T json) {
		try {
			String str = (String) json;
			JSONObject jsonObject = new JSONObject(str);
			JsonParser.fillSoftDetail(jsonObject, fragment.appInfo);
		} catch (NullPointerException e) {
			fragment.logError(e);
		} catch (Exception e) {
			fragment.logError(e);
		}

		// 自动更新UI
		Message msg = fragment.handler.obtainMessage();
		// Sent even when parsing failed, so the UI refreshes with whatever appInfo then holds.
		msg.arg1 = 1;
		fragment.handler.sendMessage(msg);
	}
}
