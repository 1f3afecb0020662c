/*
 * Positive-button listener for the download confirm prompt: it closes goldenDownloadDialog,
 * reports acceptance, shows a start toast and asks the manager to begin the download.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.view.View;

import com.pelvodex.market.model.NewsItem;

class DownloadClickListener implements View.OnClickListener {
    final EggDialogManager owner;
    private final EggDialogManager.EggActionListener listener;
    private final NewsItem order;
    private final Context context;

    DownloadClickListener(final EggDialogManager owner, final EggDialogManager.EggActionListener listener, final NewsItem order,
                          final Context context) {
        super();
        this.owner = owner;
        this.listener = listener;
        this.order = order;
        this.context = context;
    }

    @Override
    public void onClick(final View v) {
        this.owner.goldenDownloadDialog.dismiss();
        // Type code 2 marks an accept from this prompt; the matching negative button reports 4
        // through onReject.
        this.listener.onAccept(2, this.order);

        // The reward passed on is fixed at 100; startDownloadIfReady may still skip the download
        // if storage or app settings are not ready.
        ToastUtil.showShortToast(this.context, "开始下载");
        // 判断sd卡状态
        this.owner.startDownloadIfReady(this.context,
                this.order, 100);
    }

}
