/*
 * Extraction listener that clears the activity's unzipRunning flag on success, error or cancel and
 * posts a matching task to the activity's handler. Progress counts are posted as well, and each
 * extracted file is only logged.
 */
package com.pelvodex.market.ui.packageManger;

import java.io.File;

import com.pelvodex.market.ui.packageManger.unzip.MpkUnzipper;

/**
 * 解压缩任务的监听类。把任务的执行情况和执行结果交给界面线程处理。
 */
class UnzipTaskListener implements MpkUnzipper.ExtractListener {
	final UnzipTask task;

	UnzipTaskListener(UnzipTask task) {
		this.task = task;
	}

	@Override
	public void onSuccess() {
		// The flag is cleared before posting, so unzipRunning is already false when the UI task
		// runs.
		task.activity.unzipRunning = false;
		task.activity.handler.post(new UnzipSuccessTask(this));
	}

	@Override
	public void onProgress(long processedFiles) {
		task.activity.handler.post(new UnzipProgressTask(this, processedFiles));
	}

	@Override
	public void onFileExtracted(File file) {
		task.activity.logDebug("要解压的文件改变了");
	}

	@Override
	public void onError(Exception exception) {
		task.activity.logError(exception);
		task.activity.unzipRunning = false;
		task.activity.handler.post(new UnzipErrorTask(this, exception));
	}

	@Override
	public void onCancelled() {
		task.activity.logDebug("取消");
		task.activity.unzipRunning = false;
		task.activity.handler.post(new UnzipCancelTask(this));
	}
}
