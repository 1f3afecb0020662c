/*
 * Handles a click in DownloadErrorDialog. It removes one NewsItem from the app cache through
 * CacheManager, then closes that dialog.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.view.View;

import com.pelvodex.market.bussiness.api.CacheManager;
import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.model.NewsItem;

class DownloadItemClickListener implements View.OnClickListener {

    final DownloadErrorDialog owner;
    private final Context context;
    private final NewsItem item;

    DownloadItemClickListener(DownloadErrorDialog owner, Context context, NewsItem item) {
        this.owner = owner;
        this.context = context;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        CacheManager cm = CacheProviderFactory.create(this.context);
        // A failure in removeApp is only logged. The dialog is dismissed either way.
        try {
            cm.removeApp(this.context, this.item);
        } catch (Exception ex) {
            DownloadErrorDialog.logError(ex);
        }
        this.owner.dialog.dismiss();
    }
}
