package com.pelvodex.market.ui.eggsjob;

import android.app.Dialog;
import android.view.View;

class DialogHideListener implements View.OnClickListener {
    final JobActivity activity;
    private final Dialog paramDialog;

    DialogHideListener(JobActivity activity, Dialog dialog) {
        this.activity = activity;
        this.paramDialog = dialog;
    }

    @Override
    public void onClick(View paramView) {
        // Closes the given dialog on click and does nothing else.
        this.paramDialog.dismiss();
    }
}
