package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

class StartUnzipDialogListener implements android.view.View.OnClickListener {

    private final Dialog dialog;
    final NewUnMpkActivity activity;

    StartUnzipDialogListener(NewUnMpkActivity act, Dialog dlg) {
        activity = act;
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Any exception from verifyAndInstall is logged and reported to the user, and the dialog
        // is already closed.
        try {
            activity.verifyAndInstall();
        } catch (Exception e) {
            activity.logError(e);
            Toast.makeText(activity, "Install failed", Toast.LENGTH_LONG).show();
        }
    }
}
