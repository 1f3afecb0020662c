/*
 * Runnable that dispatchDownload posts after cancelling a running downloader whose save path is
 * the patch directory. When it runs, it re-adds the task to the priority queue.
 */
package com.pelvodex.market.ui.util;

import com.pelvodex.down.model.DownloadTask;

class DelayedDownloadTask implements Runnable {
	final DownloadController controller;
  private final DownloadTask task;
  DelayedDownloadTask(final DownloadController controller, DownloadTask task)
  {
    this.controller = controller;
    this.task = task;
  }
  @Override
  public void run() {
    controller.scheduleTask(task, true);
  }
}
