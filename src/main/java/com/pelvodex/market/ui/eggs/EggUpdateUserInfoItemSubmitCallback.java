/*
 * Handles the reply to submitting changed user info. The xpsta value is parsed and sent as message
 * 2, and errors send message 3 with their text. Each path here clears the activity's submitting
 * flag.
 */
package com.pelvodex.market.ui.eggs;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.util.FileLogger;

/**
 * 修改用户信息提交回调
 */
class EggUpdateUserInfoItemSubmitCallback extends EggRequestListenerAdapter {
	EggUpdateUserInfoItemSubmitCallback(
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
			activity.sendMessage(2,
					code);
			// The getString method turns a numeric xpsta into text. A missing key, or non-numeric
			// text such as "ok", is caught below and sent as message 3.
			activity.submitting = false;
		} catch (NullPointerException e) {
			String msg = "出错啦! -> " + e.getMessage();
			FileLogger.errorMessage("EggUpdateInfoItem", msg);
			activity.sendMessage(3, msg);
			activity.submitting = false;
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
