/*
 * Resets an item to state 2 with zero progress, then broadcasts action mmy_down_state carrying the
 * item under the "bean" extra and the state under the "state" extra.
 */
package com.pelvodex.market.ui.base.adapter;

import android.content.Intent;

import com.pelvodex.market.bean.AppInfo2;

class DownloadStateRunnable implements Runnable {
	final DownloadListAdapter controller;
	private final AppInfo2 bean;

	DownloadStateRunnable(DownloadListAdapter downloadListAdapter,
			AppInfo2 bean) {
		this.controller = downloadListAdapter;
		this.bean = bean;
	}

	@Override
	public void run() {
		Intent intent = new Intent("mmy_down_state");
		// 进度清零并广播新的下载状态
		bean.setProgress(0f);
		// The item is changed before it is put into the intent, so both extras agree on state 2.
		bean.setState(2);
		intent.putExtra("bean", bean);
		intent.putExtra("state", 2);
		DownloadListAdapter.appContext.sendBroadcast(intent);
	}
}
