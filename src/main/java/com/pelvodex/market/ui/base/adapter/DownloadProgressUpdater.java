/*
 * Applies one progress snapshot to the holder's views. It sets the size and speed text, a
 * percentage label, and the state label, and clears the percentage background.
 */
package com.pelvodex.market.ui.base.adapter;

class DownloadProgressUpdater implements Runnable {
	final DownloadProgressCallback controller;
	private final float progress;
	private final String sizeText;
	private final String speedText;

	DownloadProgressUpdater(DownloadProgressCallback downloadProgressCallback,
			String sizeText, String speedText, float progress) {
		this.controller = downloadProgressCallback;
		this.sizeText = sizeText;
		this.speedText = speedText;
		this.progress = progress;
	}
	@Override
	public void run() {

		// 正在下载中
		if (controller.controller.messageText != null) {
			controller.controller.messageText.setText(sizeText + "   " + speedText);
			// The value is capped at 99, so this path never shows 100%. For example, 99.6 is shown
			// as 99 before formatting.
			controller.controller.percentText.setText(DownloadListAdapter.integerFormat.format(progress > 99 ? 99
					: progress) + "%");
			controller.controller.percentText.setBackgroundDrawable(null);
			controller.controller.stateText.setText("暂停");
		}
	}
}
