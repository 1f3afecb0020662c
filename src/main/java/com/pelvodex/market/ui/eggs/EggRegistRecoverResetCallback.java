/*
 * Handles the reply to the reset step of password recovery. A well-formed JSON reply goes to the
 * fragment as message 6. Both parse failures and transport errors send message 3 with an error
 * text and clear nameChecking.
 */
package com.pelvodex.market.ui.eggs;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.api.ResultCallback;
import com.pelvodex.market.util.FileLogger;

/**
 * 找回密码(重置)请求回调
 */
class EggRegistRecoverResetCallback implements ResultCallback {
	EggRegistRecoverResetCallback(EggRegistFragment fragment, int type) {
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
		try {
			FileLogger.info("MMYEggRegistActivity", result);

			JSONObject json = new JSONObject(result);
			// No field is read here, so checking the status inside the reply is left to whatever
			// handles message 6.
			fragment.sendObject(6,
					json);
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
		// Transport errors are logged and reported to the fragment, and nameChecking is cleared.
		FileLogger.error("MMYEggRegistActivity-找回密码", throwable);
		fragment.sendArgsWithObject(3,
				requestType, "出错啦 " + throwable.getMessage());
		fragment.nameChecking = false;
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
