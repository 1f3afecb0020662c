/*
 * Click handler for a square tile that routes by the item's apiType. Type 1 goes to openAppDetail;
 * types 2 and 3 go to handleItemAction with the holder captured when the tile was bound. Any other
 * value does nothing.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;

import com.pelvodex.market.model.NewsItem;

class SquareItemClickListener implements View.OnClickListener {
    final SquareAppAdapter owner;
    private final NewsItem item;
    private final SquareAppAdapter.ViewHolder holder;

    SquareItemClickListener(SquareAppAdapter squareAppAdapter, NewsItem newsItem, SquareAppAdapter.ViewHolder viewHolder) {
        owner = squareAppAdapter;
        item = newsItem;
        holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        switch (item.getApiType()) {
            case 1:
                owner.openAppDetail(item);
                break;
            case 2:
            case 3:
                owner.handleItemAction(holder, item);
                break;
        }
    }
}
