/*
 * Receives progress reports from a download task and updates the holder's bound row. It ignores
 * items not in state 3 or 4, stores the percentage through the download manager, and builds size
 * and speed strings. View changes are then posted as a DownloadProgressUpdater to the holder's
 * handler, so they run on that handler's thread.
 */
package com.pelvodex.market.ui.base.adapter;

import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.down.util.DownloadRecorder;
import com.pelvodex.market.bean.AppInfo2;
import com.pelvodex.market.ui.util.AdapterObserverHub;

class DownloadProgressCallback implements AdapterObserverHub.DownloadProgressListener {
	
	final DownloadListAdapter.DownloadHolder controller;

	DownloadProgressCallback(DownloadListAdapter.DownloadHolder downloadHolder) {
		this.controller = downloadHolder;
	}

	@Override
	public void onProgress(DownloadTask task, int objectId, int completed, int total) {
		AppInfo2 b1 = ((AppInfo2) task.getData());
		int state = b1.getState();
		if (state != 3 && state != 4) {
			return;
		}
		// The id check applies a report only while the holder is still bound to the reporting
		// item.
		if (controller.soft != null
				&& b1.getId().equals(controller.soft.getId())){
			controller.soft.setState(state);

			// 下载百分比
			float progress = completed / (float) total * 100;
			b1.setProgress(progress);
			controller.downloadManager.update(b1);

			// 下载总大小
			final String sizeText = DownloadListAdapter.decimalFormat.format(task.getFileSize() * progress / 100.0F / 1024.0F / 1024.0F)
					+ "M / " + DownloadListAdapter.decimalFormat.format(total * 1.0 / 1024.0 / 1024.0) + "M";

			// 下载速度
			final String speedText = DownloadRecorder.formatSpeed(objectId);
			controller.handler.post(new DownloadProgressUpdater(this,
					sizeText, speedText, progress));
		}
	}
}
