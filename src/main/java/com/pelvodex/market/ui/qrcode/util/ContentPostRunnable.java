/*
 * This is the main-thread step after ContentLoadRunnable. It casts the first loaded entry to
 * NewsItem and passes it to downloadApp on the QrCodeHandler reached through the load runnable.
 */
package com.pelvodex.market.ui.qrcode.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;

import java.util.List;

class ContentPostRunnable implements Runnable {
    final ContentLoadRunnable owner;
    private final Context context;
    private final List contents;

    ContentPostRunnable(ContentLoadRunnable owner, Context context, List contents) {
        this.owner = owner;
        this.context = context;
        this.contents = contents;
    }

    @Override
    public void run() {
        NewsItem item = (NewsItem) contents.get(0);
        owner.owner.downloadApp(context,item);
    }
}
