/*
 * Shows the stored string as a long toast. Although the field is named savePath,
 * handleDownloadStatus fills it with StorageHelper's warning text.
 */
package com.pelvodex.market.ui;

import com.pelvodex.down.bean.DownloadTask;

class SetSavePathRunnable implements Runnable {
	final MainDownloadCallback owner;

	private final String savePath;
	private final DownloadTask task;

	SetSavePathRunnable(MainDownloadCallback owner, String savePath, DownloadTask task) {
		this.owner = owner;
		this.savePath = savePath;
		this.task = task;
	}

	@Override
	public void run() {
		owner.activity.toastLong(savePath);
		if (task.getFallbackUrl() != null) {
			task.setFallbackUrl(task.getFallbackUrl());
		}
	}
}
