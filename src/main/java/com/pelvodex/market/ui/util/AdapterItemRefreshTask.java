/*
 * Posted by UpdateManager.refreshItem to a UI handler, so that one AlbumDetailAdapter row reloads
 * its album image after the worker has matched the row's logo tag to this position.
 */
package com.pelvodex.market.ui.util;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.base.adapter.AlbumDetailAdapter;

class AdapterItemRefreshTask implements Runnable {
    private final AlbumDetailAdapter adapter;
    private final NewsItem item;
    private final AlbumDetailAdapter.AlbumDetailHolder holder;
    private final String position;

    AdapterItemRefreshTask(UpdateManager owner, AlbumDetailAdapter adapter, NewsItem item,
            AlbumDetailAdapter.AlbumDetailHolder holder, String position) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    public void run() {
        // The position arrives as the tag string and is parsed back to the row index here; text
        // that is not a number throws NumberFormatException.
        adapter.loadImage(item.getAlbum(), holder,
                Integer.parseInt(position));
    }
}
