/*
 * Click listener that closes the dialog it was given on click; onClick reads only the dialog, not
 * the activity.
 */
package com.pelvodex.market.ui.eggsjob;

import android.app.Dialog;
import android.view.View;

class DialogHideListener implements View.OnClickListener {
    final JobActivity activity;
    private final Dialog dialog;

    DialogHideListener(JobActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
