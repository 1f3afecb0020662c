/*
 * Second listener DownloadController registers on the DownService. It relays each status event to
 * every listener in the controller's sizeListeners list, in the order they were added. The events
 * include resume, retry, delete, install, unzip and restart phases. The list is read at each
 * event, so listeners added through addTaskListener after registration are included. No exception
 * is caught here: one thrown by a listener stops delivery to later listeners and propagates to the
 * caller.
 */
package com.pelvodex.market.ui.util;

import com.pelvodex.down.core.Downloader;
import com.pelvodex.down.listener.StatusListener;
import com.pelvodex.down.model.DownloadTask2;

class SizeListenerForwarder implements StatusListener {
	final DownloadController controller;
	SizeListenerForwarder(final DownloadController controller) {
		this.controller = controller;
	}

  @Override
  public void onTaskQueued(DownloadTask2 task)
  {
    // Listeners run on whatever thread raises the event; nothing here switches threads, so UI work
    // in a listener needs its own hand-off.
    for (StatusListener sl : controller.sizeListeners)
      sl.onTaskQueued(task);
  }

  @Override
  public void onStart(Downloader task)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onStart(task);
  }

  @Override
  public void onProgress(Downloader task, int v, int v2)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onProgress(task, v, v2);
  }

  @Override
  public void onUpdate(Downloader task, int v, int v2, int v3)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onUpdate(task, v, v2, v3);
  }

  @Override
  public void onTaskUpdated(Downloader task, DownloadTask2 task2)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onTaskUpdated(task, task2);
  }

  @Override
  public void onPause(Downloader downInfo)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onPause(downInfo);
  }

  @Override
  public void onFinish(Downloader downInfo)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onFinish(downInfo);
  }

  @Override
  public void onCancel(Downloader downInfo)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onCancel(downInfo);
  }

  @Override
  public void onError(Downloader downInfo)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onError(downInfo);
  }

  @Override
  public void onWait(Downloader downInfo)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onWait(downInfo);
  }

  @Override
  public void onResume(Downloader downInfo)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onResume(downInfo);
  }

  @Override
  public void onRetry(Downloader downInfo)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onRetry(downInfo);
  }

  @Override
  public void onDelete(Downloader downInfo)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onDelete(downInfo);
  }

  /**
   * DownloadListenerForwarder forwards no install or unzip events, so code that needs these phases
   * must register through addTaskListener.
   */
  @Override
  public void onInstallStart(Downloader downInfo)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onInstallStart(downInfo);
  }

  @Override
  public void onInstallFinish(Downloader downInfo)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onInstallFinish(downInfo);
  }

  @Override
  public void onUnzipStart(Downloader downInfo)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onUnzipStart(downInfo);
  }

  @Override
  public void onUnzipFinish(Downloader downInfo)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onUnzipFinish(downInfo);
  }

  @Override
  public void onRestart(Downloader downInfo)
  {
    for (StatusListener sl : controller.sizeListeners)
      sl.onRestart(downInfo);
  }
}
