/*
 * Click handler that restarts a download: it asks appSettings to download the item with the flag
 * set to true, resets the item's stored percentage, re-enables appSettings and dismisses the
 * dialog.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.view.View;

import com.pelvodex.market.util.CommonUtil;

class ResetDownloadClickListener implements View.OnClickListener {
    final DownloadErrorDialog owner;

    private final Context context;
    private final com.pelvodex.market.model.NewsItem appInfo;

    ResetDownloadClickListener(DownloadErrorDialog owner, Context context, com.pelvodex.market.model.NewsItem appInfo) {
        this.owner = owner;
        this.context = context;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View v) {
        // 重新下载apk
        if (CommonUtil.appSettings != null) {
            CommonUtil.appSettings.downloadAppWithFlag(context, appInfo.buildDownloadRequest(), true);
        }
        // Runs even when appSettings is null, so the item always shows 0 after this click.
        appInfo.setDownSize(0);
        if (CommonUtil.appSettings != null) {
            CommonUtil.appSettings.setEnabled(true);
        }
        owner.dialog.dismiss();
    }

}
