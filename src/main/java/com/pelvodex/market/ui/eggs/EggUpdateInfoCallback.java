/*
 * Applies an updated-profile reply to UserInfo and reports to EggUpdateUserInfoActivity through
 * sendMessage codes. The start of the request and any failure both send code 3, the failure with
 * an error text. Success copies real name, phone, email and identity card into UserInfo and sends
 * code 2 with the raw reply. UserInfo is not saved here.
 */
package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.bean.UserInfo;
import com.pelvodex.market.bussiness.ebo.StatusCallback;
import com.pelvodex.market.util.LogUtil;

import org.json.JSONObject;

/**
 * 更新用户信息 回调
 */
class EggUpdateInfoCallback extends StatusCallback {

	final EggUpdateUserInfoActivity activity;

	EggUpdateInfoCallback(
			EggUpdateUserInfoActivity activity, int requestCode) {
		super(requestCode);
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.sendMessage(3, null);
	}

	@Override
	public <T> void onSuccess(T result) {
		try {
			String response = (String) result;
			UserInfo userInfo = UserInfo.getInstance(activity);
			JSONObject jObject = new JSONObject(response);
			userInfo.setRealName(jObject.getString("xrealname"));
			userInfo.setPhone(jObject.getString("xphone"));
			userInfo.setEmail(jObject.getString("xemail"));
			userInfo.setIdentityCard(jObject.getString("xidentitycard"));
			LogUtil.info("EggUpdateInfoActivity", response);
			activity.sendMessage(2, response);

		} catch (Exception e) {
			String error = "出错啦! -> " + e.getMessage();
			LogUtil.error("EggUpdateInfoActivity", error);
			activity.sendMessage(3, error);
		}
	}
}
