/*
 * Sends the mmy_destroy_restart broadcast from the init task's activity; MainFrameInitTask posts
 * it with a 500 ms delay when it restores saved state.
 */
package com.pelvodex.market.ui;

import android.content.Intent;

class RestartBroadcastTask implements Runnable {
	final MainFrameInitTask parent;

	RestartBroadcastTask(MainFrameInitTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		Intent intent = new Intent("mmy_destroy_restart");
		parent.activity.sendBroadcast(intent);
	}
}
