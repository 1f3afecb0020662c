/*
 * Negative-button listener for the download confirm prompt: it dismisses goldenDownloadDialog and
 * then reports a rejection of the order with type code 4 to the caller's listener.
 */
package com.pelvodex.market.util;

import android.view.View;

import com.pelvodex.market.model.NewsItem;

class NegativeClickListener implements View.OnClickListener {
    final EggDialogManager owner;
    private final EggDialogManager.EggActionListener listener;
    private final NewsItem order;

    NegativeClickListener(final EggDialogManager owner, final EggDialogManager.EggActionListener listener, final NewsItem order) {
        super();
        this.owner = owner;
        this.listener = listener;
        this.order = order;
    }

    @Override
    public void onClick(final View v) {
        this.owner.goldenDownloadDialog.dismiss();
        this.listener.onReject(4, this.order);
    }
}
