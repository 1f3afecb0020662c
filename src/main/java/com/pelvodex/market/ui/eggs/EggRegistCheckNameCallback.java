/*
 * Handles the username availability check for the registration fragment. It reads the xsta string
 * from the reply, parses it as an int and forwards it as message 4, or forwards an error text as
 * message 3.
 */
package com.pelvodex.market.ui.eggs;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.api.ResultCallback;
import com.pelvodex.market.util.FileLogger;

/**
 * 检查用户名回调
 */
class EggRegistCheckNameCallback implements ResultCallback {
	EggRegistCheckNameCallback(EggRegistFragment fragment, int type) {
		this.fragment = fragment;
		this.requestType = type;
	}

	@Override
	public void onStart() {
		FileLogger.info("MMYEggRegistActivity", "检查用户名是否可用开始");
	}

	@Override
	public <T> void onSuccess(T response) {
		String result = (String) response;
		fragment.test(result);
		try {
			JSONObject json = new JSONObject(result);
			// The value must be a JSON string. A missing key throws JSONException, a number throws
			// ClassCastException, and non-numeric text throws NumberFormatException, and all of
			// these go to the error path.
			int staus = Integer.parseInt((String) json
					.get("xsta"));
			fragment.sendArgs(4, staus);
			FileLogger.info("MMYEggRegistActivity", "检查用户名是否可用结束");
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
		FileLogger.error("MMYEggRegistActivity-检查用户名是否可用", throwable);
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
