/*
 * Runnable posted when a root install finds no file at the path: it resets the item to state 2
 * with download size 0 and download state 0, saves it through the installer's apkScanner,
 * broadcasts mmy_rest_down_list, and toasts that the file is missing and can be downloaded again.
 */
package com.pelvodex.market.a.impl;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelvodex.market.model.NewsItem;

class RestDownloadTask implements Runnable {
    final RootInstallTask owner;
    private final NewsItem app;
    private final Context context;

    RestDownloadTask(RootInstallTask rootInstallTask, NewsItem app, Context context) {
        owner = rootInstallTask;
        this.app = app;
        this.context = context;
    }

    @Override
    public void run() {
        app.setState(2);
        app.setDownSize(0.0F);
        app.setDownloadState(0);
        owner.owner.apkScanner.update(app);
        context.sendBroadcast(new Intent("mmy_rest_down_list"));
        Toast.makeText(context, "文件不存在 可以 重新下载", Toast.LENGTH_SHORT).show();
    }
}
