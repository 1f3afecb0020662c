/*
 * Acts on a pushed news item by type. Type 1 shows the news through the push activity, and type 2
 * starts a download request built from the item through the shared app settings. Any other type
 * does nothing.
 */
package com.pelvodex.market.ui;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.CommonUtil;

class PushDispatchRunnable implements Runnable {

    final PushManagerActivity activity;
    private final int type;
    private final Context context;
    private final NewsItem item;

    PushDispatchRunnable(PushManagerActivity pushManagerActivity, int i, Context context, NewsItem newsItem) {
        this.activity = pushManagerActivity;
        this.type = i;
        this.context = context;
        this.item = newsItem;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.type == 1) {
            this.activity.showNews(this.context, this.item);
        } else if (this.type == 2) {
            // CommonUtil.appSettings is dereferenced without a null check, so it must be set
            // before a type 2 task runs.
            CommonUtil.appSettings.startDownload(this.context, this.item.buildDownloadRequest());
        }
    }
}
