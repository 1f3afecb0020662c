/*
 * Runs on the shared executor, one per registered container for each dequeued update. It notifies
 * the progress listeners, then dispatches the update to its container; any exception is logged
 * under DownloadProgressNotifier's class name instead of ending the pool thread.
 */
package com.pelvodex.market.ui.util;

import com.pelvodex.market.util.FileLogger;

class ProgressUpdateTask implements Runnable {

	final DownloadProgressNotifier.UpdateWorker owner;
	private final DownloadProgressNotifier.UpdateItem task;
	private final Object item;

	ProgressUpdateTask(DownloadProgressNotifier.UpdateWorker owner, DownloadProgressNotifier.UpdateItem task, Object item) {
		this.owner = owner;
		this.task = task;
		this.item = item;
	}

	/**
	 * 上报下载进度并更新界面中数据
	 */
	@Override
	public void run() {
		try {
			owner.onTaskProgress(task.request, task.taskId, task.bytesTransferred, task.bytesTotal);
			owner.dispatch(item, owner, task.task.getId(), task.request, task.taskId, task.bytesTransferred, task.bytesTotal);
		} catch (Exception e) {
			FileLogger.error(DownloadProgressNotifier.class.toString(), e);
		}

	}

}
