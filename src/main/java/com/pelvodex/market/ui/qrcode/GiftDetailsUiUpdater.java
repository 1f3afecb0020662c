/*
 * Runnable that renders the gift bean's introduction and usage text as HTML into the activity's
 * two text views, so the bean must be filled before it runs.
 */
package com.pelvodex.market.ui.qrcode;

import android.text.Html;

class GiftDetailsUiUpdater implements Runnable {
    final GiftDetailsCallback callback;

    GiftDetailsUiUpdater(GiftDetailsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.giftDetailsView.setText(Html
                .fromHtml(callback.activity.giftBean.getIntroduction()));
        callback.activity.receiveDetailsView.setText(Html
                .fromHtml(callback.activity.giftBean.getUseMethod()));
    }
}
