/*
 * Registered once on the DownService by DownloadController. It relays each download event,
 * unchanged, to every listener in the controller's downloadListeners list, in the order they were
 * added. The list is read at each event, so listeners added after registration are included.
 */
package com.pelvodex.market.ui.util;

import com.pelvodex.down.core.Downloader;
import com.pelvodex.down.listener.DownloadListener2;
import com.pelvodex.down.model.DownloadTask2;

class DownloadListenerForwarder implements DownloadListener2 {
	final DownloadController controller;
	DownloadListenerForwarder(final DownloadController controller) {
		this.controller = controller;
	}

	@Override
	public void onTaskQueued(DownloadTask2 task) {
		for (DownloadListener2 listener : controller.downloadListeners)
			listener.onTaskQueued(task);
	}

	@Override
	public void onStart(Downloader task) {
		for (DownloadListener2 listener : controller.downloadListeners)
			listener.onStart(task);
	}

	@Override
	public void onProgress(Downloader task, int v, int v2) {
		for (DownloadListener2 listener : controller.downloadListeners)
			listener.onProgress(task, v, v2);
	}

	@Override
	public void onUpdate(Downloader task, int v, int v2, int v3) {
		// Only onUpdate isolates listeners: an exception from one is logged and the rest still
		// run. In the other methods, an exception ends the loop and propagates to the caller.
		for (DownloadListener2 listener : controller.downloadListeners)
			try {
				listener.onUpdate(task, v, v2, v3);
			} catch (Exception e) {
				controller.logError(e);
			}
	}

	@Override
	public void onTaskUpdated(Downloader task, DownloadTask2 task2) {
		for (DownloadListener2 listener : controller.downloadListeners)
			listener.onTaskUpdated(task, task2);
	}

	@Override
	public void onPause(Downloader task) {
		for (DownloadListener2 listener : controller.downloadListeners)
			listener.onPause(task);
	}

	@Override
	public void onFinish(Downloader task) {
		for (DownloadListener2 listener : controller.downloadListeners)
			listener.onFinish(task);
		// After every listener has had onFinish, the calling thread pauses one second before
		// returning. An interrupt only ends the pause early and is logged.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			controller.logError(e);
		}
	}

	@Override
	public void onCancel(Downloader task) {
		for (DownloadListener2 listener : controller.downloadListeners)
			listener.onCancel(task);
	}

	@Override
	public void onError(Downloader task) {
		for (DownloadListener2 listener : controller.downloadListeners)
			listener.onError(task);
	}

	@Override
	public void onWait(Downloader task) {
		for (DownloadListener2 listener : controller.downloadListeners)
			listener.onWait(task);

	}
}
