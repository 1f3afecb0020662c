/*
 * Runnable that copies an item's download progress and message text into a row's view holder.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.base.adapter.DownAppAdapter.ItemViewHolder;

class ProgressUpdateRunnable implements Runnable {
    final LoadCallback callback;
    private final ItemViewHolder holder;
    private final NewsItem softInfo;

    ProgressUpdateRunnable(LoadCallback callback, ItemViewHolder viewHolder, NewsItem appItem) {
        this.callback = callback;
        this.holder = viewHolder;
        this.softInfo = appItem;
    }

    @Override
    public void run() {
        // downSize is a float cut to int for the progress bar; for example, 42.9 shows as 42.
        holder.progressBar.setProgress((int) softInfo.getDownSize());
        holder.messText.setText(softInfo.getDownMess());
    }
}
