/*
 * Delayed state report that handleDownloadStatus posts one second after updating the activity. It
 * forwards the stored id and task with the fixed codes 2 and 8.
 */
package com.pelvodex.market.ui;

import com.pelvodex.down.bean.DownloadTask;

class ReportStatusRunnable implements Runnable {
	final MainDownloadCallback owner;

	private final int position;
	private final DownloadTask task;

	ReportStatusRunnable(MainDownloadCallback owner, int position, DownloadTask task) {
		this.owner = owner;
		this.position = position;
		this.task = task;
	}

	@Override
	public void run() {
		owner.activity.onDownloadState(position, task, 2, 8);
	}
}
