/*
 * Passes the user center response text to the fragment as message 1. An empty result sends message
 * 3 with no payload, and any failure, such as a non-string result, goes to sendError.
 */
package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.util.FileLogger;

// 用户中心请求处理
class UserCenterRequestHandler extends EggRequestListenerAdapter {

	final EggUserCenterFragment fragment;

	UserCenterRequestHandler(EggUserCenterFragment fragment, int requestType) {
		super(requestType);
		this.fragment = fragment;
	}

	@Override
	public void onEmpty() {
		fragment.sendDataMessage(3, null);
	}

	@Override
	public <T> void onSuccess2(T result) {
		try {
			String data = (String) result;
			fragment.sendMessageText(1, data);
			// Logging happens after dispatch, so it never delays the message.
			FileLogger.debug("EggUserCenterFragment", "result >> " + data);
		} catch (Exception e) {
			fragment.sendError(e);
		}
	}
}
