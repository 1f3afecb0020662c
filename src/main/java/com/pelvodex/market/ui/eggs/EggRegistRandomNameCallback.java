/*
 * Handles the random username request. The xname string from the reply is stored in the fragment's
 * originalName, then message 1 goes to the fragment. Failures send message 3 with an error text.
 */
package com.pelvodex.market.ui.eggs;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.api.ResultCallback;
import com.pelvodex.market.util.FileLogger;

/**
 * 随机用户名回调
 */
class EggRegistRandomNameCallback implements ResultCallback {
	EggRegistRandomNameCallback(EggRegistFragment fragment, int type) {
		this.fragment = fragment;
		this.requestType = type;
	}

	@Override
	public void onStart() {
		FileLogger.info("MMYEggRegistActivity", "请求随机用户名开始");
	}

	@Override
	public <T> void onSuccess(T response) {
		String result = (String) response;
		fragment.test(result);
		try {
			JSONObject json = new JSONObject(result);

			// The value must be a JSON string. A missing key throws JSONException and a non-string
			// value throws ClassCastException, and both are caught below.
			fragment.originalName = (String) json.get("xname");
			FileLogger.info("MMYEggRegistActivity", fragment.originalName);

			fragment.sendArgs(1, 0);
			FileLogger.info("MMYEggRegistActivity", "请求随机用户名结束");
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
		FileLogger.error("MMYEggRegistActivity-随机用户名", throwable);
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
