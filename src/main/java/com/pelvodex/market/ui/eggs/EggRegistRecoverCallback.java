/*
 * Handles the reply to password recovery. The reply is passed to the fragment's test method and
 * the log, then parsed into a JSONObject and handed over as message 5, with message 3 on a parse
 * error.
 */
package com.pelvodex.market.ui.eggs;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.api.ResultCallback;
import com.pelvodex.market.util.FileLogger;

/**
 * 找回密码请求回调
 */
class EggRegistRecoverCallback implements ResultCallback {
	EggRegistRecoverCallback(EggRegistFragment fragment, int type) {
		this.fragment = fragment;
		this.requestType = type;
	}

	@Override
	public void onStart() {
		FileLogger.info("MMYEggRegistActivity", "开始找回密码");
	}

	@Override
	public <T> void onSuccess(T response) {
		String result = (String) response;
		fragment.test(result);
		try {
			FileLogger.info("MMYEggRegistActivity", result);

			JSONObject json = new JSONObject(result);
			fragment.sendObject(5, json);
		} catch (Exception e) {
			String msg = "出错啦 " + e.getMessage();

			fragment.logError(e);
			fragment.sendArgsWithObject(3, requestType, msg);
			fragment.nameChecking = false;
		}

	}

	@Override
	public void onError(Throwable throwable) {
		// Unlike the parse-failure path, this sends no message, so nameChecking is left as it was.
		fragment.test(throwable);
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
