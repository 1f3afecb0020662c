/*
 * Posted by UpdateManager.refreshItem so that, on the handler's thread, a BaseListAdapter rebinds
 * one visible row with the item whose state the worker just recomputed; the position string is
 * that row's logo tag, parsed back to an index.
 */
package com.pelvodex.market.ui.util;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.base.adapter.BaseListAdapter;

class ListItemRefreshTask implements Runnable {
    private final BaseListAdapter adapter;
    private final NewsItem item;
    private final BaseListAdapter.ViewHolder holder;
    private final String position;

    ListItemRefreshTask(UpdateManager owner, BaseListAdapter listAdapter, NewsItem item,
            BaseListAdapter.ViewHolder holder, String position) {
        this.adapter = listAdapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    public void run() {
        adapter.setView2(item, holder, Integer.parseInt(position));
    }
}
