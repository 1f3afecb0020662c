/*
 * Listens for download progress on the expandable list view. Each progress report for one of its
 * rows becomes a handler message carrying the row's holder, a percentage and the item. Only
 * onItemProgress does any work; the idle, speed and item-updated callbacks are empty. The view's
 * handler receives the message and performs the row update itself.
 */
package com.pelvodex.market.ui.util.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.AbsListView;

import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.down.codec.FileSizeFormatter;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.base.adapter.BaseListAdapter;
import com.pelvodex.market.ui.util.DownloadProgressNotifier;

//局部刷新监听
class DownloadStateListener implements DownloadProgressNotifier.UpdateCallback{
    final PageItemExpandableListView outer;

    DownloadStateListener(PageItemExpandableListView actInstance) {
        this.outer = actInstance;
    }

    @Override
    public void onIdle() {

    }
    @Override
    public void onSpeed(DownloadProgressNotifier.UpdateWorker downObj, String speedInfo){

    }

    @Override
    public void onItemUpdated(Object listAdapter,NewsItem info, Object downloadingView){

    }
    @Override
    public void onItemProgress(Object listAdapter,DownloadProgressNotifier.UpdateWorker downObj, DownloadTask downloadTask,
            int status, int currPos, int totalSize ,NewsItem info, Object downloadingView){
        // Reports are dropped while the view is paused or while the list is being dragged or
        // flung. This keeps rows from being redrawn in the middle of a scroll.
        if(outer.paused||outer.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            return;

        // This is a reference comparison, so only reports from this view's own adapter are
        // handled; a null adapter is skipped.
        if(listAdapter != null && listAdapter == outer.adapter){
            if(downloadingView instanceof BaseListAdapter.ViewHolder){
                BaseListAdapter.ViewHolder holder = (BaseListAdapter.ViewHolder)downloadingView;
                FileSizeFormatter.reportProgress(status);
                Message msg = outer.handler.obtainMessage();
                msg.what = 1;
                Bundle bundle = new Bundle();
                // Example: currPos 250 and totalSize 1000 give 25.0. A totalSize of 0 yields
                // Infinity or NaN from the float division.
                float percent = (float) currPos / totalSize * 100f;
                bundle.putFloat("down_size", percent);
                msg.obj = holder;
                bundle.putSerializable("bean", info);
                msg.setData(bundle);
                // The message is delivered 100 ms later rather than at once.
                outer.handler.sendMessageDelayed(msg, 100);
            }
        }
    }
};
