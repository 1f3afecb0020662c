/*
 * Handles the user info reply. It copies real name, phone, email and identity card from the JSON
 * into UserInfo, then sends the raw reply as message 2. A failure or an empty reply sends message
 * 3.
 */
package com.pelvodex.market.ui.eggs;

import org.json.JSONObject;

import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.util.FileLogger;

/**
 * 用户信息请求回调
 */
class EggUpdateUserInfoCallback extends EggRequestListenerAdapter {
	EggUpdateUserInfoCallback(EggUpdateUserInfoActivity activity, int type) {
		super(type);
		this.activity = activity;
	}

	@Override
	public <T> void onSuccess2(T response) {
		try {
			String r = (String) response;

			UserInfo userInfo = UserInfo
					.getInstance(activity);

			// A missing key throws before the message is sent, but fields already set stay changed
			// on the UserInfo object. Nothing here saves it to storage.
			JSONObject json = new JSONObject(r);
			// 修改用户真实姓名
			userInfo.setRealName(json.getString("xrealname"));
			// 修改用户手机号
			userInfo.setPhone(json.getString("xphone"));
			// 修改用户邮箱
			userInfo.setEmail(json.getString("xemail"));
			// 修改身份证号码
			userInfo.setIdentityCard(json.getString("xidentitycard"));

			FileLogger.debug("EggUpdateInfoActivity", r);
			activity.sendMessage(2, r);
		} catch (Exception e) {
			String msg = "出错啦! -> " + e.getMessage();
			FileLogger.errorMessage("EggUpdateInfoActivity", msg);
			activity.sendMessage(3, msg);
		}

	}

	@Override
	public void onEmpty() {
		activity.sendMessage(3, null);
	}

	/**
	 * 关联的Activity
	 */
	final EggUpdateUserInfoActivity activity;
}
