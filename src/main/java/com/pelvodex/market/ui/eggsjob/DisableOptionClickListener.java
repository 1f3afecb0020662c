/*
 * Starts a WeChatShareTask for the activity's shared context and app item with the flag false,
 * then dismisses the dialog; EnableOptionClickListener differs only in passing true.
 */
package com.pelvodex.market.ui.eggsjob;

import android.app.Dialog;
import android.view.View;

import com.pelvodex.market.ui.util.WeChatShareTask;

class DisableOptionClickListener implements View.OnClickListener {
    final JobActivity activity;
    private final Dialog dialog;

    DisableOptionClickListener(JobActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new WeChatShareTask(JobActivity.appContext, JobActivity.appBean).execute2(new Boolean[]{Boolean.valueOf(false)});
        this.dialog.dismiss();
    }
}
