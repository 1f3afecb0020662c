/*
 * Applies one loaded page of egg log entries to EggMyGoldEggActivity when this runnable is run.
 */
package com.pelvodex.market.ui.eggs;

import android.view.View;

import com.pelvodex.market.ui.eggs.exchange.EggLogAdapter;
import com.pelvodex.market.ui.eggs.exchange.EggLogItem;

import java.util.Iterator;
import java.util.List;

class UpdateListRunnable implements Runnable {
  final EggMyGoldEggActivity activity;
  private final List list;

  UpdateListRunnable(EggMyGoldEggActivity activity, List list) {
    this.activity = activity;
    this.list = list;
  }

  @Override
  public void run() {
    // The first page creates the adapter and registers the activity as the scroll listener. Later
    // pages append entries one by one, and each element must be an EggLogItem or the cast fails.
    if (activity.logAdapter == null) {
      activity.logAdapter = new EggLogAdapter(activity, this.list);
      activity.logListView.setAdapter(activity.logAdapter);
      activity.logListView.setOnScrollListener(activity);
    } else {
      Iterator logEntries = this.list.iterator();
      while (logEntries.hasNext()) {
        EggLogItem logEntry = (EggLogItem) logEntries.next();
        activity.logAdapter.add(logEntry);
      }
    }
    activity.loadingView.setVisibility(View.GONE);
    activity.showLogContent();
    // currentPage advances once per applied page, after the views are updated.
    activity.currentPage += 1;
  }
}
