/*
 * Posted work that passes status code 0 and the captured AppInfo2's id to the fragment's
 * updateStatus, reading the id only when run executes.
 */
package com.pelvodex.market.ui.packageManger;

import com.pelvodex.market.bean.AppInfo2;

class DownloadStatusRunnable implements Runnable {
    private final AppInfo2 bean;
    final MpkAppFragment.JavaScriptInterface jsInterface;

    DownloadStatusRunnable(MpkAppFragment.JavaScriptInterface ctx, AppInfo2 b) {
        jsInterface = ctx;
        bean = b;
    }

    @Override
    public void run() {
        jsInterface.fragment.updateStatus(0, bean.getId());
    }
}
