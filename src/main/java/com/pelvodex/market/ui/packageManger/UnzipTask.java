/*
 * Runnable that starts the activity's unzipMpk with a new UnzipTaskListener tied to this task,
 * through which progress and results come back.
 */
package com.pelvodex.market.ui.packageManger;

/**
 * 开始解压缩的任务。结果通过监听器返回。
 */
class UnzipTask implements Runnable {
	final NewUnMpkActivity activity;

	UnzipTask(NewUnMpkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.unzipMpk(new UnzipTaskListener(this));
	}
}
