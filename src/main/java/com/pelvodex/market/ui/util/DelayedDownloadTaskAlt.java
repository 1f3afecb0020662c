/*
 * Runnable that dispatchDownload posts after cancelling a running downloader for an item with an
 * enabled increment. When it runs, it re-queues the task with priority.
 */
package com.pelvodex.market.ui.util;

import com.pelvodex.down.model.DownloadTask;

class DelayedDownloadTaskAlt implements Runnable {
  
	final DownloadController controller;
  private final DownloadTask task;
  DelayedDownloadTaskAlt(final DownloadController controller, DownloadTask task)
  {
    this.controller = controller;
    this.task = task;
  }

  @Override
  public void run() {
    controller.scheduleTask(task, true);
  }
}
