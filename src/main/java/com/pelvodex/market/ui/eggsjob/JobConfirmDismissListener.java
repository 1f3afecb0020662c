/*
 * Dismisses the dialog first and then calls shareApp on the activity, so the share flow starts
 * after the dialog is closed.
 */
package com.pelvodex.market.ui.eggsjob;

import android.app.Dialog;
import android.view.View;

class JobConfirmDismissListener implements View.OnClickListener {
    final JobActivity activity;
    private final Dialog dialog;

    JobConfirmDismissListener(JobActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.shareApp();
    }
}
