/*
 * Handles the registration submit reply by reading xsta as a status string. On status 1 it copies
 * the new account fields into UserInfo, sets its state to 1 and saves it, then sends message 2
 * with the status. A non-numeric status is sent raw as message 14, and any other failure sends
 * message 3 with an error text and clears nameChecking.
 */
package com.pelvodex.market.ui.eggs;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.bussiness.api.ResultCallback;
import com.pelvodex.market.util.FileLogger;

/**
 * 提交注册回调
 */
class EggRegistSubmitCallback implements ResultCallback {
	EggRegistSubmitCallback(EggRegistFragment fragment, int type) {
		this.fragment = fragment;
		this.requestType = type;
	}

	@Override
	public void onStart() {
		FileLogger.debug("MMYEggRegistActivity_sumbit", "开始请求");
	}

	@Override
	public <T> void onSuccess(T response) {
		String result = (String) response;
		fragment.test(result);
		try {
			JSONObject json = new JSONObject(result);

			int staus = 0;
			String xsta = (String) json.get("xsta");
			try { // 防止服务器给非法值
				// A non-numeric xsta such as "abc" makes parseInt throw. The raw text then goes
				// out as message 14, and the method returns before message 2.
				staus = Integer.parseInt(xsta);
			} catch (Exception e) {
				if (xsta != null) {
					fragment.sendObject(14, xsta);
				}
				return;
			}

			if (staus == 1) {
				// 注册成功，保存用户信息
				UserInfo userInfo = UserInfo.getInstance(fragment.getMyActivity());
				// Each getString or getInt throws JSONException on a missing key, so one absent
				// field stops the update and nothing is saved. Fields set before that point stay
				// set on the object returned by getInstance.
				String url = json.getString("xavatar");
				userInfo.setSessionId(json.getString("xsession"));
				userInfo.setUid(json.getString("xuid"));
				FileLogger.debugAlias("EGG_DEBUG", "xuid:" + userInfo.getUid());
				userInfo.setEgg(json.getInt("xegg"));
				userInfo.setName(json.getString("xname"));
				userInfo.setPhone(json.getString("xphone"));
				userInfo.setQq(json.getString("xqq"));
				userInfo.setAlipay(json.getString("xalipay"));
				userInfo.setLogo(url);
				userInfo.setRegNum(json.getString("xregnum"));
				userInfo.setState("1");
				UserInfo.setLoginOutType("注册成功");
				UserInfo.saveToStore(fragment.getMyActivity(), userInfo);

			}

			// Message 2 is sent for every numeric status, so a status of 0 or 2 also reaches the
			// fragment, only without saving user data.
			fragment.sendArgs(2, staus);

		} catch (NullPointerException e) {
			String msg = "出错啦 " + e.getMessage();
			fragment.logError(e);
			fragment.sendArgsWithObject(3,
					requestType, msg);
			fragment.nameChecking = false;
		} catch (NumberFormatException e) {
			String msg = "出错啦 " + e.getMessage();
			fragment.logError(e);
			fragment.sendArgsWithObject(3,
					requestType, msg);
			fragment.nameChecking = false;
		} catch (JSONException e) {
			String msg = "出错啦 " + e.getMessage();
			fragment.logError(e);
			fragment.sendArgsWithObject(3,
					requestType, msg);
			fragment.nameChecking = false;
		} catch (Exception e) {
			String msg = "出错啦 " + e.getMessage();
			fragment.logError(e);
			fragment.sendArgsWithObject(3,
					requestType, msg);
			fragment.nameChecking = false;
		}

	}

	@Override
	public void onError(Throwable throwable) {
		FileLogger.error("MMYEggRegistActivity-找回密码错误", throwable);
		fragment.test(throwable);
	}

	/**
	 * 关联的显示
	 */
	final EggRegistFragment fragment;
	/**
	 * 请求类型
	 */
	private final int requestType;

}
