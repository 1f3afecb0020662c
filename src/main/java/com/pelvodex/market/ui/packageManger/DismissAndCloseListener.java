/*
 * Click listener that dismisses its dialog and then calls the activity's exitAndCleanup, in that
 * order.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

class DismissAndCloseListener implements View.OnClickListener {
    final NewUnMpkActivity activity;
    private final Dialog dialog;

    DismissAndCloseListener(NewUnMpkActivity act, Dialog d) {
        activity = act;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.exitAndCleanup();
    }
}
