/*
 * Forwards download progress to an expandable list view's handler as message 1. It sends only when
 * the list isn't ignoring messages, its scroll state is 0, the event comes from that list's own
 * adapter and the tag is an AppListAdapter.ViewHolder. The message carries the holder as its
 * object and a bundle with the computed percent and the app bean. The other three callbacks do
 * nothing.
 */
package com.pelvodex.market.ui.util.view;

import android.os.Bundle;
import android.os.Message;

import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.down.util.DownloadRecorder;
import com.pelvodex.market.bean.AppInfo2;
import com.pelvodex.market.ui.base.adapter.AppListAdapter;
import com.pelvodex.market.ui.util.AdapterObserverHub;

class ExpandableDownloadListener implements AdapterObserverHub.DownloadStateListener {
    final PageItemExpandableListView listView;

    ExpandableDownloadListener(PageItemExpandableListView indexlistview) {
        this.listView = indexlistview;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onStateChanged(AdapterObserverHub.DownloadState state, String url) {
    }

    @Override
    public void onProgress(Object obj, AdapterObserverHub.DownloadState state, DownloadTask task,
                  int speed, int percent, int currentSize, AppInfo2 bean,
                  Object tag) {
        // Each failing check drops this update without sending any message.
        if (!listView.ignoreMessages) {
            if (listView.scrollState == 0) {
                if ((obj != null) && (obj == listView.adapter)) {
                    if (tag instanceof AppListAdapter.ViewHolder) {
                        AppListAdapter.ViewHolder viewHolder = (AppListAdapter.ViewHolder) tag;
                        // Speed is recorded only for updates that pass every check above.
                        DownloadRecorder.recordSpeed(speed);
                        Message msg = listView.handler.obtainMessage();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        // The value is percent divided by currentSize times 100 in float; for
                        // example 512 and 2048 give 25.0.
                        float sizePer = ((float) percent) / ((float) currentSize) * 100f;
                        bundle.putFloat("down_size", sizePer);
                        msg.obj = viewHolder;
                        bundle.putSerializable("bean", bean);
                        msg.setData(bundle);
                        // Delayed by 100 ms, and each call queues its own message.
                        listView.handler.sendMessageDelayed(msg, 100);
                    }
                }
            }
        }
    }

    @Override
    public void onItemChanged(Object obj, AppInfo2 bean, Object extra) {
    }
}
