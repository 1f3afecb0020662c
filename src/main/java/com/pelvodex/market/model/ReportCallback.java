/*
 * Callback for the download-error report. It logs the server's reply at info level and ignores
 * start and errors, so a failed send leaves no log entry here.
 */
package com.pelvodex.market.model;

import com.pelvodex.market.bussiness.api.ResultCallback;

class ReportCallback implements ResultCallback {
	final ReportTask owner;

	ReportCallback(ReportTask owner) {
		this.owner = owner;
	}

	@Override
	public void onStart() {
	}

	@Override
	public <T> void onSuccess(T data) {
		ErrorReporter.logByLevel("i", "提交下载错误的数据返回的数据: "
				+ data);
	}

	@Override
	public void onError(Throwable t) {
	}

}
