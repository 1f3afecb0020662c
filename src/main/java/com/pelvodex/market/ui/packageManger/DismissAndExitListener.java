/*
 * Dismisses the dialog it holds, then runs the activity's exitAndCleanup, the same steps as
 * DismissAndCloseListener.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

class DismissAndExitListener implements View.OnClickListener {

    final NewUnMpkActivity activity;
    private final Dialog dialog;

    DismissAndExitListener(NewUnMpkActivity act, Dialog d) {
        this.activity = act;
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.exitAndCleanup();
    }
}
