/*
 * Shows a short toast, with the connection's splash activity as context, saying the download
 * service disconnected and the app must be restarted.
 */
package com.pelvodex.market.ui;

import android.widget.Toast;

class DownServiceDisconnectToast implements Runnable {
	final DownServiceConnection2 connection;
	DownServiceDisconnectToast(DownServiceConnection2 downServiceConnection2) {
		this.connection = downServiceConnection2;
	}
	@Override
	public void run() {
		Toast.makeText(connection.activity, "下载服务已经断开，请重新启动软件进行恢复", Toast.LENGTH_SHORT).show();
	}
}
