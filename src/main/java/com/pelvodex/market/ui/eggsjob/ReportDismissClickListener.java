/*
 * Click handler that dismisses its dialog, then asks JobActivity to show the report dialog and
 * records an analytics event through the activity's static application context.
 */
package com.pelvodex.market.ui.eggsjob;

import android.app.Dialog;
import android.view.View;

class ReportDismissClickListener implements View.OnClickListener {

    private final Dialog dialog;

    final JobActivity activity;


    ReportDismissClickListener(JobActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showReportDialog();
        com.umeng.analytics.MobclickAgent.onEvent(JobActivity.appContext, "new_one_key_report");
    }
}
