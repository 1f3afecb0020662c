/*
 * Result callback for the hijacking report that only logs. It writes returned data at info level,
 * records errors as throwables and does nothing on start.
 */
package com.pelvodex.market.model;

import com.pelvodex.market.bussiness.api.ResultCallback;

class LogCallback implements ResultCallback {

	@Override
	public void onStart() {

	}

	@Override
	public <T> void onSuccess(T data) {
		ErrorReporter.logInfo("提交错误日志返回的内容: " + data);
	}

	@Override
	public void onError(Throwable t) {
		ErrorReporter.logThrowable(t);
	}

}
