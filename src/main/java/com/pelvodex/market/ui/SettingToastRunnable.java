/*
 * Finishes an image-mode switch on screen. It dismisses the progress dialog and shows a short
 * toast with the image-mode string on the switch listener's activity. Any exception is logged
 * through that activity instead of being thrown.
 */
package com.pelvodex.market.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

class SettingToastRunnable implements Runnable {

    final SettingActivity.SwitchClickListener listener;
    private final ProgressDialog progressDialog;

    SettingToastRunnable(SettingActivity.SwitchClickListener switchClickListener, ProgressDialog progressDialog) {
        this.listener = switchClickListener;
        this.progressDialog = progressDialog;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            this.progressDialog.dismiss();
            Toast.makeText(this.listener.activity, R.string.toast_image_mode_2, 0).show();
        } catch (Exception e) {
            this.listener.activity.logError(e);
        }
    }
}
