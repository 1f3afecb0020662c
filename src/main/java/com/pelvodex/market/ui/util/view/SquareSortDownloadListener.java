/*
 * Sends download progress from the square sort view's own adapter as message 1 on that view's
 * handler. The message carries the item's progress view and a bundle with the percent and the app
 * bean. Unlike the list listeners, it has no destroyed or scroll-state check and sends at once,
 * without delay. The other callbacks do nothing.
 */
package com.pelvodex.market.ui.util.view;

import android.os.Bundle;
import android.os.Message;

import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.down.util.DownloadRecorder;
import com.pelvodex.market.bean.AppInfo2;
import com.pelvodex.market.ui.packageManger.adapter.SquareSortAdapter;
import com.pelvodex.market.ui.util.AdapterObserverHub;

class SquareSortDownloadListener implements AdapterObserverHub.DownloadStateListener {
    final PageItemSquareSortView squareView;

    SquareSortDownloadListener(PageItemSquareSortView itemsquaresortview) {
        squareView = itemsquaresortview;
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
        if (obj != null && obj == squareView.adapter) {
            // Any other extra type is dropped and no speed is recorded.
            if (extra instanceof SquareSortAdapter.SquareItemTag) {
                SquareSortAdapter.SquareItemTag vh = (SquareSortAdapter.SquareItemTag) extra;
                DownloadRecorder.recordSpeed(speed);
                Message msg = squareView.handler.obtainMessage();
                msg.what = 1;
                Bundle bundle = new Bundle();
                // Computed in float as percent / currentSize * 100; for example 40 and 160 give
                // 25.0.
                float sizePer = (float) percent / (float) currentSize * 100f;
                bundle.putFloat("down_size", sizePer);
                msg.obj = vh.progressView;
                // The first progress view seen is kept; later items never replace it.
                if (null == squareView.firstProgressView) {
                    squareView.firstProgressView = vh.progressView;
                }
                bundle.putSerializable("bean", bean);
                msg.setData(bundle);
                squareView.handler.sendMessage(msg);
            }
        }

    }

    @Override
    public void onItemChanged(Object obj, AppInfo2 bean, Object extra) {
    }
}
