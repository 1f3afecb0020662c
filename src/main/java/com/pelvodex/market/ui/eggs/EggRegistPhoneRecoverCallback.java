/*
 * Handles the reply to phone-based password recovery by logging it, parsing it as a JSONObject and
 * passing it to the fragment as message 7. A parse failure sends message 3 with an error text.
 */
package com.pelvodex.market.ui.eggs;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.api.ResultCallback;
import com.pelvodex.market.util.FileLogger;

/**
 * 手机号找回密码请求回调
 */
class EggRegistPhoneRecoverCallback implements ResultCallback {
	EggRegistPhoneRecoverCallback(EggRegistFragment fragment, int type) {
		this.fragment = fragment;
		this.requestType = type;
	}

	@Override
	public void onStart() {
		FileLogger.info("MMYEggRegistActivity", "手机号找回密码");
	}

	@Override
	public <T> void onSuccess(T response) {
		String result = (String) response;
		try {
			FileLogger.info("MMYEggRegistActivity", result);

			JSONObject json = new JSONObject(result);
			fragment.sendObject(7, json);
		} catch (Exception e) {
			String msg = "出错啦 " + e.getMessage();

			fragment.logError(e);
			fragment.sendArgsWithObject(3, requestType, msg);
			fragment.nameChecking = false;
		}

	}

	@Override
	public void onError(Throwable throwable) {
		// Transport errors are only logged here. The fragment gets no message, and nameChecking
		// keeps its value.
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
