/*
 * Click listener whose onClick only dismisses the dialog given at construction and reads nothing
 * from the stored activity.
 */
package com.pelvodex.market.ui.eggsjob;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final JobActivity activity;
    private final Dialog dialog;

    DialogCancelListener(JobActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
