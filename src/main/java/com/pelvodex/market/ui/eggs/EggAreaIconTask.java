/*
 * Runnable that either updates download progress for one position through the fragment or, when it
 * has no task, hides every progress view and stops any active poller.
 */
package com.pelvodex.market.ui.eggs;

import android.view.View;

import com.pelvodex.down.task.DownloadTask;

// 更新进度任务
class EggAreaIconTask implements Runnable {
	final EggAreaFragment fragment;
	private final DownloadTask data;
	private final int position;

	EggAreaIconTask(EggAreaFragment fragment, DownloadTask data, int position) {
		this.fragment = fragment;
		this.data = data;
		this.position = position;
	}

	@Override
	public void run() {
		// If progressViews is null, a null task still reaches the else branch, so updateProgress
		// receives null.
		if (data == null && fragment.progressViews != null) {
			for (int i = 0; i < fragment.progressViews.length; i++) {
				// 关闭轮询进度
				if (fragment.activePoller != null) {
					// activePoller is cleared on the first pass, so the stop flags are set once
					// and later passes only hide views.
					fragment.progressCancelled = true;
					fragment.activePoller.stopped = true;
					fragment.activePoller = null;
				}
				fragment.progressViews[i].setVisibility(View.GONE);
			}
		} else {
			fragment.updateProgress(data, position);
		}
	}
}
