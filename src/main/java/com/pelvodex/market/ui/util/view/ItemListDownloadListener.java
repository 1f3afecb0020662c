/*
 * Turns download progress into message 1 on a paged item list's progress handler. It sends only
 * while the list isn't destroyed, its scroll state is 0, the event comes from its own adapter and
 * the extra is an AppListAdapter.ViewHolder. The message carries the holder and a bundle with the
 * percent and the app bean. The other callbacks do nothing.
 */
package com.pelvodex.market.ui.util.view;

import android.os.Bundle;
import android.os.Message;

import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.down.util.DownloadRecorder;
import com.pelvodex.market.bean.AppInfo2;
import com.pelvodex.market.ui.base.adapter.AppListAdapter;
import com.pelvodex.market.ui.util.AdapterObserverHub;

import java.text.DecimalFormat;

class ItemListDownloadListener implements AdapterObserverHub.DownloadStateListener {
    final PageItemListView listView;
    private DecimalFormat df;

    ItemListDownloadListener(PageItemListView itemlistview) {
        df = new DecimalFormat("#####0.00");
        listView = itemlistview;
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
                  Object extra) {
        // A failing check drops the update; speed is recorded only after all checks pass.
        if (!listView.destroyed) {
            if (listView.scrollState == 0) {
                if ((obj != null) && (obj == listView.adapter)) {
                    if (extra instanceof AppListAdapter.ViewHolder) {
                        AppListAdapter.ViewHolder vh = (AppListAdapter.ViewHolder) extra;
                        DownloadRecorder.recordSpeed(speed);
                        Message msg = listView.progressHandler.obtainMessage();
                        msg.what = 1;

                        Bundle bundle = new Bundle();

                        int maxSize = currentSize;

                        // Computed in float as percent / currentSize * 100; for example 750 and
                        // 3000 give 25.0.
                        float sizePer = ((float) percent) / ((float) maxSize) * 100f;

                        bundle.putFloat("down_size", sizePer);
                        msg.obj = vh;
                        bundle.putSerializable("bean", bean);
                        msg.setData(bundle);
                        // Sent 100 ms later; each progress call queues its own message.
                        listView.progressHandler.sendMessageDelayed(msg, 100);
                    }
                }
            }
        }
    }

    @Override
    public void onItemChanged(Object obj, AppInfo2 bean, Object extra) {

    }
}
