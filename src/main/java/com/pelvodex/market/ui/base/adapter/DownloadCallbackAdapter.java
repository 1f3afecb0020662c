/*
 * Listens to DownloadController for a download started from a list row; its progress and state
 * callbacks are empty, so it keeps only its owner reference.
 */
package com.pelvodex.market.ui.base.adapter;

import com.pelvodex.market.bean.AppInfo2;
import com.pelvodex.market.util.DownloadController.DownloadListener;

class DownloadCallbackAdapter implements DownloadListener {
    final AppListAdapter.ItemClickListener owner;

    DownloadCallbackAdapter(AppListAdapter.ItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int i, AppInfo2 appinfo2) {
    }

    @Override
    public void onStateChanged(int i, AppInfo2 appinfo2) {
    }
}
