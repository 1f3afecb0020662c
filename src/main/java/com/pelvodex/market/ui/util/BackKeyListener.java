/*
 * Back-key handler for a download dialog: pressing back closes the dialog and reports the cancel
 * through the callback passed in.
 */
package com.pelvodex.market.ui.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 按返回键时关闭对话框并回调
 */
class BackKeyListener implements DialogInterface.OnKeyListener {

    final DownloadController thisClass;
    private final DownloadController.DialogCallback callback;

    BackKeyListener(DownloadController downloadController, DownloadController.DialogCallback callback) {
        this.thisClass = downloadController;
        this.callback = callback;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            callback.onCancel();
        }
        // Returning false leaves the key event unconsumed, so the dialog's own key handling still
        // runs.
        return false;
    }

}
