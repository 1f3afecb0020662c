/*
 * Turns the login reply into UserInfo updates and screen feedback on EggLoginDialogActivity. The
 * "xsta" field decides the path. Text that is not a number is shown as a server error. Status 1
 * copies the profile fields and the typed password into UserInfo and saves it, -4 passes the
 * frozen reason on, and other numbers go to handleStatus. Parse failures and network errors both
 * end in showFailure(3, null).
 */
package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.bean.UserInfo;
import com.pelvodex.market.bussiness.callback.HttpCallback;
import com.pelvodex.market.util.LogUtil;

import org.json.JSONObject;

/**
 * 登陆回调
 */
class EggLoginCallback extends HttpCallback {

	final EggLoginDialogActivity activity;

	EggLoginCallback(
			EggLoginDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public <T> void onSuccess(T result) {

		try {
			String response = (String) result;
			activity.showMessage(response);
			// 响应中含有会话信息，不记录原文
			LogUtil.trace("DEVLOG", "loginResult received");
			JSONObject jObject = new JSONObject(response);
			// xsta must be a JSON string; a missing key or a numeric value throws and ends in the
			// outer catch.
			String status = (String) jObject.get("xsta");
			int statusInt;
			try {
				// Example: "1" parses and logs the user in, while a text reply fails here and is
				// shown as-is under code 14.
				statusInt = Integer.parseInt(status);
			}
			// 出现异常则说明是文本提示，显示在界面上
			catch (Exception e) {
				if (status != null) {
					activity.showServerError(
							14, status);
				}
				return;
			}
			// 如果状态为1 则为登陆成功
			if (statusInt == 1) {
				UserInfo userInfo = UserInfo.getInstance(activity);
				String xavatar = jObject.getString("xavatar");
				userInfo.setSession(jObject.getString("xsession"));
				userInfo.setUid(jObject.getString("xuid"));
				userInfo.setEgg(jObject.getString("xegg"));
				userInfo.setName(jObject.getString("xname"));
				userInfo.setPassword(activity.passwordField
						.getText().toString());
				userInfo.setPhone(jObject.getString("xphone"));
				userInfo.setQq(jObject.getString("xqq"));
				userInfo.setAlipay(jObject.getString("xalipay"));
				userInfo.setRegNum(jObject.getString("xregnum"));
				userInfo.setAvatar(xavatar);
				userInfo.setLoginFlag("1");
				UserInfo.showToast("登陆成功");
				// Every getString call runs before save, so a reply missing any key is never saved
				// and reports failure instead.
				UserInfo.save(activity, userInfo);
				activity.handleStatus(2, statusInt);
			} else if (statusInt == -4) {
				String frozenReason = jObject.getString("frozenreason");
				activity.handleFrozen(2, statusInt, frozenReason);
			} else {
				activity.handleStatus(2, statusInt);
			}
		} catch (Exception e) {
			LogUtil.error("MMYEggloginDialogActivity", " 出错啦 " + e.getMessage());
			activity.showFailure(3, null);
		}
	}

	@Override
	public void onError(Throwable t) {
		activity.showFailure(3, null);
		activity.showMessage(t.getMessage());
		super.onError(t);
	}
}
