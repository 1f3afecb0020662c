/*
 * Runnable that shows a short toast that the item is installing. The title passes through
 * Html.fromHtml, so HTML markup is dropped when it is joined into plain text.
 */
package com.pelvodex.market.a.impl;

import android.content.Context;
import android.text.Html;

import com.pelvodex.market.model.NewsItem;

class InstallingNotice implements Runnable {
    final PackageInstaller owner;
    private final NewsItem app;
    private final Context context;

    InstallingNotice(PackageInstaller packageInstaller, NewsItem app, Context context) {
        owner = packageInstaller;
        this.app = app;
        this.context = context;
    }

    @Override
    public void run() {
        String message = Html.fromHtml(app.getTitle()) + "正在安装，马上就好.";
        owner.showShortToast(context, message);
    }
}
