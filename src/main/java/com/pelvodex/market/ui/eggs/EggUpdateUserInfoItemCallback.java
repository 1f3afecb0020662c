/*
 * Handles the reply to an info change. The xpsta value is parsed to an int and sent as message 2.
 * A parse failure sends message 3 with its text and clears submitting.
 */
package com.pelvodex.market.ui.eggs;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.util.FileLogger;

/**
 * 修改用户信息请求回调
 */
class EggUpdateUserInfoItemCallback extends EggRequestListenerAdapter {
	EggUpdateUserInfoItemCallback(
			EggUpdateUserInfoItemActivity activity,
			int type) {
		super(type);
		this.activity = activity;
	}

	@Override
	public <T> void onSuccess2(T response) {
		try {

			String r = (String) response;
			FileLogger.debugAlias("EGG_DEBUG", r);
			JSONObject jsonObject = new JSONObject(r);
			String value = jsonObject.getString("xpsta");
			int code = Integer.parseInt(value);
			// The getString method in org.json turns a JSON number into text, so both "1" and 1
			// parse to the code 1.
			activity.sendMessage(2,
					code);
		} catch (Exception e) {
			String msg = "出错啦! -> " + e.getMessage();
			FileLogger.errorMessage("EggUpdateInfoItem", msg);
			activity.sendMessage(3, msg);
			activity.submitting = false;
		}

	}

	@Override
	public void onEmpty() {
		activity.sendObjectMessage(3, null);
		activity.submitting = false;
	}

	/**
	 * 关联的Activity
	 */
	final EggUpdateUserInfoItemActivity activity;
}
