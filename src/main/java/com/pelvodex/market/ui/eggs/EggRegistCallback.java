/*
 * Handles the registration reply for EggRegistFragment. The raw reply goes to fragment.test first,
 * and then "xsta" is parsed. Non-numeric text is shown as a server error; on 1, the returned
 * profile is copied into UserInfo and saved. Every numeric status, including 1, is then handed to
 * handleStatus. Any exception is logged and reported through showResult with the stored
 * requestCode, and submitting is cleared.
 */
package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.bean.UserInfo;
import com.pelvodex.market.bussiness.callback.RequestCallback;
import com.pelvodex.market.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 金蛋注册回调
 */
class EggRegistCallback implements RequestCallback {

	final EggRegistFragment fragment;

	/**
	 * Stored only to pass back to showResult on failure.
	 */
	private final int requestCode;

	EggRegistCallback(EggRegistFragment fragment, int requestCode) {
		this.fragment = fragment;
		this.requestCode = requestCode;
	}

	@Override
	public void onStart() {
		LogUtil.info("MMYEggRegistActivity_sumbit", "开始请求");
	}

	@Override
	public <T> void onSuccess(T result) {
		String response = (String) result;
		fragment.test(response);
		// 响应中含有会话信息，不记录原文
		LogUtil.debug("MMYEggRegistActivity", "register response received");
		try {
			JSONObject json = new JSONObject(response);
			// A missing or non-string xsta throws and ends in the catch blocks below.
			String status = (String) json.get("xsta");
			int statusInt;
			try {
				statusInt = Integer.parseInt(status);
			} catch (Exception e) {
				if (status != null) {
					fragment.showServerError(14, status);
				}
				return;
			}
			// Unlike login, no password is stored here.
			if (statusInt == 1) {
				UserInfo userInfo = UserInfo.getInstance(fragment.getMyActivity());
				String xavatar = json.getString("xavatar");
				userInfo.setSession(json.getString("xsession"));
				userInfo.setUid(json.getString("xuid"));
				LogUtil.trace("DEVLOG", "xuid:" + userInfo.getUid());
				userInfo.setEgg(json.getString("xegg"));
				userInfo.setName(json.getString("xname"));
				userInfo.setPhone(json.getString("xphone"));
				userInfo.setQq(json.getString("xqq"));
				userInfo.setAlipay(json.getString("xalipay"));
				userInfo.setAvatar(xavatar);
				userInfo.setRegNum(json.getString("xregnum"));
				userInfo.setLoginFlag("1");
				UserInfo.showToast("注册成功");
				UserInfo.save(fragment.getMyActivity(), userInfo);
			}
			// 展示相应的状态信息给用户
			fragment.handleStatus(2, statusInt);
		} catch (NullPointerException e) {
			String temp = "出错啦 " + e.getMessage();
			fragment.logError(e);
			fragment.showResult(3, requestCode, temp);
			fragment.submitting = false;
		} catch (NumberFormatException e) {
			String temp = "出错啦 " + e.getMessage();
			fragment.logError(e);
			fragment.showResult(3, requestCode, temp);
			fragment.submitting = false;
		} catch (JSONException e) {
			String temp = "出错啦 " + e.getMessage();
			fragment.logError(e);
			fragment.showResult(3, requestCode, temp);
			fragment.submitting = false;
		} catch (Exception e) {
			String temp = "出错啦 " + e.getMessage();
			fragment.logError(e);
			fragment.showResult(3, requestCode, temp);
			fragment.submitting = false;
		}
	}

	@Override
	public void onError(Throwable t) {
		LogUtil.error("MMYEggRegistActivity-找回密码错误", t);
		// Network failures are logged, and the throwable is handed to fragment.test.
		fragment.test(t);
	}
}
