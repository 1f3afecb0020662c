/*
 * Shows a toast saying the network channel was blocked and downloading has switched to another
 * channel.
 */
package com.pelvodex.market.ui;

class NetworkBlockedRunnable implements Runnable {
	final MainDownloadCallback owner;

	NetworkBlockedRunnable(MainDownloadCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.toast("您的网络通道阻塞，示例市场已帮您切换到智能下载通道");
	}
}
