/*
 * Deferred action behind the mobile-data size dialog. It holds the request handleDownload would
 * have run and performs it only on confirm, then passes the outcome on to the caller's callback,
 * which may be null.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.down.model.DownloadTask;
import com.pelvodex.market.model.NewsItem;

import java.util.List;

class DownloadResumeCallback implements DownloadController.DialogCallback {
  private final List list;
  private final DownloadTask task;
  private final boolean restartTask;
  private final DownloadController.DialogCallback callback;
  private final Context context;
	final DownloadController controller;
  DownloadResumeCallback(final DownloadController controller, List list, DownloadTask task, boolean restartTask, DownloadController.DialogCallback callback, Context context)
  {
    this.list = list;
    this.task = task;
    this.restartTask = restartTask;
    this.callback = callback;
    this.controller = controller;
    this.context = context;
  }

  @Override
  public void onConfirm()
  {
    // Same choice as handleDownload: a non-empty list is downloaded through downloadAll, otherwise
    // the single task is dispatched with restartTask as its priority flag.
    if ((list != null) && (list.size() > 0))
      controller.downloadAll(list);
    else {
      controller.dispatchDownload(task, restartTask);
    }

    if (callback != null)
      callback.onConfirm();
  }

  @Override
  public void onCancel()
  {
    // For a single-task request, cancelling resets the item's download state to 0 and broadcasts
    // it with its state, so screens can update. List requests broadcast nothing.
    if ((list == null) || (list.size() <= 0)) {
      NewsItem temp = (NewsItem)task.getTag();
      temp.setDownloadState(0);
      Intent stateIntent = new Intent("mmy_down_state");
      stateIntent.putExtra("bean", temp);
      stateIntent.putExtra("isDownServerManager", true);
      stateIntent.putExtra("state", temp.getState());
      this.context.sendBroadcast(stateIntent);
    }
    if (this.callback != null)
      this.callback.onCancel();
  }
}
