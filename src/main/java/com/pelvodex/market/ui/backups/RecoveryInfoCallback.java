package com.pelvodex.market.ui.backups;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.util.DownloadController;

import java.util.List;

/** Adapts DownloadController.DialogCallback to batch download for recovery items. */
class RecoveryInfoCallback implements DownloadController.DialogCallback {
    final RecoveryInfoLoader parent;
    private final List apps;

    RecoveryInfoCallback(RecoveryInfoLoader parent, List downloadList) {
        this.parent = parent;
        this.apps = downloadList;
    }

    @Override
    public void onConfirm() {
        for (NewsItem item : (List<NewsItem>) apps) {
            item.setState(3);
        }
        parent.recovery.sendMessage3(2, apps.size());
    }

    @Override
    public void onCancel() {
    }
}
