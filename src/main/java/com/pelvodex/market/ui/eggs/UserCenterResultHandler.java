/*
 * On success, logs the response and sends status message 2 to the fragment. A non-string result or
 * any other exception goes to sendError; both catch branches do the same thing.
 */
package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.util.FileLogger;

// 用户中心结果处理
class UserCenterResultHandler extends EmptyResultCallback {

	final EggUserCenterFragment fragment;

	UserCenterResultHandler(EggUserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public <T> void onSuccess(T result) {
		try {
			String data = (String) result;
			FileLogger.debug("EggUserCenterFragment", "result >> " + data);

			// 通知UI更新
			fragment.sendStatusMessage(2, 0);
		} catch (NullPointerException e) {
			// 错误消息
			fragment.sendError(e);
		} catch (Exception e) {
			// 错误消息
			fragment.sendError(e);
		}

	}

}
