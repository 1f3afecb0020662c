/*
 * Click handler for the download error dialog that asks the shared app settings object to download
 * the given item again, then dismisses the dialog.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.view.View;

import com.pelvodex.market.util.CommonUtil;

class DownloadClickListener implements View.OnClickListener {
    final DownloadErrorDialog owner;

    private final Context context;
    private final com.pelvodex.market.model.NewsItem appInfo;

    DownloadClickListener(DownloadErrorDialog owner, Context context, com.pelvodex.market.model.NewsItem appInfo) {
        this.owner = owner;
        this.context = context;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View v) {
        // 重新下载apk
        if (CommonUtil.appSettings != null) {
            // Skipped when the shared appSettings is null, but the dialog below is dismissed
            // either way.
            CommonUtil.appSettings.downloadApp(context, appInfo.buildDownloadRequest());
        }
        owner.dialog.dismiss();
    }

}
