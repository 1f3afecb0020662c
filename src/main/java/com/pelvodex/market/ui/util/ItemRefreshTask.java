/*
 * Posted by UpdateManager.refreshItem for an AlbumSimpleAdapter row, reloading that row's album
 * image on the handler's thread after the worker has checked the row's logo tag.
 */
package com.pelvodex.market.ui.util;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.base.adapter.AlbumSimpleAdapter;

class ItemRefreshTask implements Runnable {
    private final AlbumSimpleAdapter adapter;
    private final NewsItem item;
    private final AlbumSimpleAdapter.AlbumSimpleHolder holder;
    private final String position;

    ItemRefreshTask(UpdateManager owner, AlbumSimpleAdapter albumSimpleAdapter     , NewsItem item, AlbumSimpleAdapter.AlbumSimpleHolder holder, String position) {
        this.adapter =albumSimpleAdapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    public void run() {
        // Integer.parseInt turns the tag string back into the row index; it throws on text that is
        // not a number.
        adapter.loadImage(item.getAlbum(), holder,
                Integer.parseInt(position));
    }
}
