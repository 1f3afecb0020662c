/*
 * Turns the tapped list position into a one-based type string, hands it to a new background thread
 * that reports it through the activity, then dismisses the dialog.
 */
package com.pelvodex.market.ui.eggsjob;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final JobActivity activity;
    private final Dialog dialog;

    DialogItemClickListener(JobActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Position 0 becomes "1" and position 2 becomes "3".
        final String type = String.valueOf(paramInt + 1);
        Runnable runnable = new SelectItemRunnable(this, type);
        new Thread(runnable).start();
        this.dialog.dismiss();
    }
}
