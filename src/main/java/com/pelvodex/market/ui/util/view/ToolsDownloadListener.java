/*
 * Forwards download progress for the square sort view's own adapter to its handler as an immediate
 * message. The message holds the row's progress bar, the percentage and the item. Only
 * onItemProgress acts; the other callbacks are empty. Unlike the expandable list listener, it does
 * not skip reports while the view is paused or scrolling.
 */
package com.pelvodex.market.ui.util.view;

import android.os.Bundle;
import android.os.Message;

import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.down.codec.FileSizeFormatter;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.packageManger.adapter.SquareAppAdapter;
import com.pelvodex.market.ui.util.DownloadProgressNotifier;

class ToolsDownloadListener implements DownloadProgressNotifier.UpdateCallback {
    final PageItemSquareSortView outer;

    ToolsDownloadListener(PageItemSquareSortView view) {
        this.outer = view;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onSpeed(DownloadProgressNotifier.UpdateWorker downObj, String speedInfo){
    }

    @Override
    public void onItemUpdated(Object listAdapter, NewsItem info, Object downloadingView){
    }

    @Override
    public void onItemProgress(Object listAdapter,DownloadProgressNotifier.UpdateWorker downObj, DownloadTask downloadTask,
            int status, int currPos, int totalSize ,NewsItem info, Object downloadingView){
        // This is an identity check, so reports from other adapters, or with a null adapter, are
        // ignored.
        if (listAdapter != null && listAdapter == outer.adapter) {
            if (downloadingView instanceof SquareAppAdapter.ViewHolder) {
                SquareAppAdapter.ViewHolder holder = (SquareAppAdapter.ViewHolder) downloadingView;
                FileSizeFormatter.reportProgress(status);
                Message msg = outer.handler.obtainMessage();
                msg.what = 1;
                Bundle bundle = new Bundle();
                // Example: 512 of 2048 gives 25.0. A totalSize of 0 yields Infinity or NaN.
                float percent = (float) currPos / totalSize * 100f;
                bundle.putFloat("down_size", percent);
                // The message carries the progress bar itself, not the holder.
                msg.obj = holder.progressBar;
                // Only the first progress bar seen is kept on the view; later rows do not replace
                // it.
                if(outer.progressBar == null)
                {
                    outer.progressBar = holder.progressBar;
                }
                bundle.putSerializable("bean", info);
                msg.setData(bundle);
                outer.handler.sendMessage(msg);
            }
        }
    }

};
