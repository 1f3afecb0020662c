/*
 * Receives progress and state callbacks from DownloadController for downloads started by
 * SoftListAdapter's click handler and ignores both. It keeps a reference to the click listener
 * that created it.
 */
package com.pelvodex.market.ui.base.adapter;

import com.pelvodex.market.bean.AppInfo2;
import com.pelvodex.market.util.DownloadController.DownloadListener;

/**
 * Minimal download listener — drops every callback.
 */
class NoOpDownloadListener implements DownloadListener {

    final SoftListAdapter.ChildClickListener holder;

    NoOpDownloadListener(SoftListAdapter.ChildClickListener holder) {this.holder = holder;}

    @Override
    public void onProgress(int status, AppInfo2 item) {
    }

    @Override
    public void onStateChanged(int status, AppInfo2 item) {
    }
}
