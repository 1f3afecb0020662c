/*
 * Click handler that closes the dialog and then asks the shared QrCodeHandler instance to load the
 * current gift's package with progress shown, using the activity as context.
 */
package com.pelvodex.market.ui.qrcode;

import android.app.Dialog;
import android.view.View;

import com.pelvodex.market.ui.qrcode.util.QrCodeHandler;

class DownloadGameListener implements View.OnClickListener {
    final QrGiftDetailsActivity activity;
    private final Dialog dialog;

    DownloadGameListener(QrGiftDetailsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        QrCodeHandler.getInstance().loadWithProgress(activity, activity.giftBean.getPackageName());
    }
}
