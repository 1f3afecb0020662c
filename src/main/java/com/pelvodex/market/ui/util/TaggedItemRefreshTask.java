/*
 * Posted by UpdateManager.refreshItem for a GroupedSoftAdapter row, so that bindItem redraws that
 * row on the handler's thread once its logo tag has matched.
 */
package com.pelvodex.market.ui.util;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.base.adapter.BaseListAdapter;
import com.pelvodex.market.ui.base.adapter.GroupedSoftAdapter;

class TaggedItemRefreshTask implements Runnable {
    private final GroupedSoftAdapter adapter;
    private final NewsItem item;
    private final BaseListAdapter.ViewHolder holder;
    private final String tag;

    TaggedItemRefreshTask(UpdateManager owner, GroupedSoftAdapter listAdapter, NewsItem item,
            BaseListAdapter.ViewHolder holder, String tag) {
        this.adapter = listAdapter;
        this.item = item;
        this.holder = holder;
        this.tag = tag;
    }

    public void run() {
        // Unlike the other refresh tasks, this one passes the position string on unparsed, as the
        // tag that bindItem receives.
        adapter.bindItem(item, holder, tag);
    }
}
