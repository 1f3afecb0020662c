/*
 * Click handler that dismisses the dialog, puts the gift code on the system clipboard, records the
 * gift's package name through the cache provider, and then shows a toast confirming the copy.
 */
package com.pelvodex.market.ui.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.pelvodex.market.bussiness.factory.CacheProviderFactory;

class CopyCodeListener implements View.OnClickListener {
    final QrGiftDetailsActivity activity;
    private final Dialog dialog;
    private final String code;

    CopyCodeListener(QrGiftDetailsActivity activity, Dialog dialog, String code) {
        this.activity = activity;
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(code);
        // The record is keyed by the package name of the activity's current gift bean, so giftBean
        // must already be set when this runs.
        CacheProviderFactory.create(activity).saveRecord(activity, activity.giftBean.getPackageName());
        activity.toast("复制成功");
    }
}
