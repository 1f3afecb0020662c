/*
 * Wraps a single call to the owning adapter's deleteAppFiles, passing the PauseTask's soft item,
 * so that the deletion can be run as a Runnable.
 */
package com.pelvodex.market.ui.base.adapter;

class AsyncDeleteRunnable implements Runnable {
	   
		final DownloadListAdapter.PauseTask controller;

		AsyncDeleteRunnable(DownloadListAdapter.PauseTask pauseTask) {
			this.controller = pauseTask;
		}
		@Override
		public void run() {
			controller.adapter.deleteAppFiles(controller.soft);
		}
	}
