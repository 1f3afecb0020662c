/*
 * Checks the login status in request results before passing them to subclasses through onSuccess2
 * or onEmpty. A null result goes to onEmpty, and with login type 2 every other result passes
 * straight through. Otherwise the result must be a String holding JSON, and its xlogin field
 * decides between passing it on and sending a re-login broadcast.
 */
package com.pelvodex.market.bussiness.apps;

import android.content.Intent;

import com.pelvodex.market.bussiness.api.ResultCallback;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金蛋请求用的
 * 
 */
public abstract class EggRequestListenerAdapter implements ResultCallback {

	private int loginType = 1;
	/**
	 * Returned when xlogin is missing or the text cannot be parsed, and handled the same as a
	 * login code of 1.
	 */
	private final int defaultCode = -11;

	public EggRequestListenerAdapter() {
	}

	public EggRequestListenerAdapter(int type) {
		this.loginType = type;
	}

	private int parseLoginCode(String result) {// 解析登录码
		int code = defaultCode;
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.has("xlogin")){
				code = obj.getInt("xlogin");
			}
		} catch (JSONException e) {
			FileLogger.error("EggRequestHttpListenerAdapter", e);
		} catch (Exception e) {
			FileLogger.error("EggRequestHttpListenerAdapter", e);
		}
		return code;
	}

	@Override
	public void onError(Throwable error) {

	}

	@Override
	public <T> void onSuccess(T data) {
		FileLogger.debugAlias("EGG_DEBUG", "data : " + data);
		if (data != null) {
			FileLogger.debugAlias("EGG_DEBUG", "type : " + loginType);
			if (2 == loginType) {
				onSuccess2(data);
			} else {
				if (parseLoginCode((String) data) == 1 || parseLoginCode((String) data) == defaultCode) {
					onSuccess2(data);
				} else {
					// Only login type 1 sends a broadcast; any other type with a failing login
					// code reaches neither subclass callback.
					switch (loginType) {
						case 1:
							Intent reLoginIntent = new Intent("mmy_user_login_error");
							if (MainFrameActivity.context != null) {
								MainFrameActivity.context.sendBroadcast(reLoginIntent);
							}
							break;
					}
				}
			}
		} else {
			onEmpty();
		}
	}

	@Override
	public void onStart() {

	}

	public abstract void onEmpty();

	public abstract <T> void onSuccess2(T data);

}
