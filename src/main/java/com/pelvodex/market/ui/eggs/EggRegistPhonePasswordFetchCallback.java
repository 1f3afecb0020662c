/*
 * Handles the reply to the phone password fetch. The raw reply is logged and parsed into a
 * JSONObject, which goes to the fragment as message 8. A parse failure sends an error text as
 * message 3.
 */
package com.pelvodex.market.ui.eggs;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.api.ResultCallback;
import com.pelvodex.market.util.FileLogger;

/**
 * 手机号取得密码请求回调
 */
class EggRegistPhonePasswordFetchCallback implements ResultCallback {
	EggRegistPhonePasswordFetchCallback(EggRegistFragment fragment, int type) {
		this.fragment = fragment;
		this.requestType = type;
	}

	@Override
	public void onStart() {
		FileLogger.info("MMYEggRegistActivity", "手机号取得密码");
	}

	@Override
	public <T> void onSuccess(T response) {
		String result = (String) response;
		try {
			FileLogger.info("MMYEggRegistActivity", result);

			JSONObject json = new JSONObject(result);
			// No field is read here, so any well-formed JSON object is passed on as it is.
			fragment.sendObject(8, json);
		} catch (Exception e) {
			String msg = "出错啦 " + e.getMessage();

			fragment.logError(e);
			fragment.sendArgsWithObject(3, requestType, msg);
			fragment.nameChecking = false;
		}

	}

	@Override
	public void onError(Throwable throwable) {
		FileLogger.error("MMYEggRegistActivity-找回密码", throwable);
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
