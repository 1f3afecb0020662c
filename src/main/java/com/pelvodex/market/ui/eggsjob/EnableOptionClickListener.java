/*
 * Starts a WeChatShareTask for the shared context and app item with the flag true, then dismisses
 * the dialog; DisableOptionClickListener passes false instead.
 */
package com.pelvodex.market.ui.eggsjob;

import android.app.Dialog;
import android.view.View;

import com.pelvodex.market.ui.util.WeChatShareTask;

class EnableOptionClickListener implements View.OnClickListener {
    final JobActivity activity;
    private final Dialog dialog;

    EnableOptionClickListener(JobActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new WeChatShareTask(JobActivity.appContext, JobActivity.appBean).execute2(new Boolean[]{Boolean.valueOf(true)});
        this.dialog.dismiss();
    }
}
