/*
 * Shows a toast for an sdcard "device or resource busy" error that suggests restarting the phone
 * if downloads still fail.
 */
package com.pelvodex.market.ui;

class SdcardErrorRunnable implements Runnable {
	final MainDownloadCallback owner;

	SdcardErrorRunnable(MainDownloadCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.toast("sdcard异常：device or resource busy \n如仍无法下载，建议您重启手机试试 ：）");
	}
}
