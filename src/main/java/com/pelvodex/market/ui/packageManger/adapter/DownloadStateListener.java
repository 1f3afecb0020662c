/*
 * Callback handed to a download start request by SquareAppAdapter. On confirm it moves the item
 * into state 3 or 4 and switches the tile's holder to the downloading look. On cancel it changes
 * nothing.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.DownloadController;

class DownloadStateListener implements DownloadController.DialogCallback {
    final SquareAppAdapter owner;
    private final NewsItem item;
    private final SquareAppAdapter.ViewHolder holder;

    DownloadStateListener(SquareAppAdapter squareAppAdapter, NewsItem newsItem, SquareAppAdapter.ViewHolder viewHolder) {
        owner = squareAppAdapter;
        item = newsItem;
        holder = viewHolder;
    }

    @Override
    public void onConfirm() {
        // State 6 becomes 4 and every other state becomes 3; bindState draws both the same way.
        if (item.getState() == 6) {
            item.setState(4);
        } else {
            item.setState(3);
        }
        holder.layoutDowning.setVisibility(0);
        holder.progressBar.setVisibility(0);
        holder.downStateIcon.setImageResource(R.drawable.square_tools_state_downing);
        holder.downStateIcon.setVisibility(0);
    }

    @Override
    public void onCancel() {
    }
}
