/*
 * Shows a short toast telling the user that the download service has disconnected and that the app
 * must be restarted to recover.
 */
package com.pelvodex.market.ui;

import android.widget.Toast;

class ServiceDisconnectedNotifier implements Runnable {
	final DownServiceConnection owner;

	@Override
	public void run() {
		Toast.makeText(owner.activity, "下载服务已经断开，请重新启动软件进行恢复",
				Toast.LENGTH_SHORT).show();
	}

	ServiceDisconnectedNotifier(DownServiceConnection downServiceConnection) {
		this.owner = downServiceConnection;
	}
}
