/*
 * Handles the reply to the status check before an info change. Status 0 sends message 5 with -1,
 * status 1 sends message 2 with 1, and errors or empty replies send message 3 with no object.
 */
package com.pelvodex.market.ui.eggs;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.util.FileLogger;

/**
 * 修改信息状态请求回调
 */
class EggUpdateUserInfoItemStatusCallback extends EggRequestListenerAdapter {
	EggUpdateUserInfoItemStatusCallback(
			EggUpdateUserInfoItemActivity actvity, int type) {
		super(type);
		this.activity = actvity;
	}

	@Override
	public <T> void onSuccess2(T response) {
		try {

			String r = (String) response;

			JSONObject json = new JSONObject(r);
			int status = json.getInt("status");
			switch (status) {
			case 0:
				activity.sendMessage(5, -1);
				break;
			case 1:
				activity.sendMessage(2,
						status);
				break;
			// Any other status sends nothing, so the activity gets no message for it.
			default:
				break;
			}
		} catch (Exception e) {
			FileLogger.errorMessage("EggUpdateUserInfoItemActivity",
					"修改信息:" + e.getMessage());
			activity.sendObjectMessage(3, null);
		}

	}

	@Override
	public void onEmpty() {
		activity.sendObjectMessage(3, null);
	}

	/**
	 * 关联的Activity
	 */
	final EggUpdateUserInfoItemActivity activity;
}
