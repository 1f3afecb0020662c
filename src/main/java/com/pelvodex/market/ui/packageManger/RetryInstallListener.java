/*
 * Closes the dialog, pushes the current installStep with the MPK config's title and status text to
 * updateInstallStatus, then calls goHome on the activity.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

class RetryInstallListener implements View.OnClickListener {
    final NewUnMpkActivity activity;
    private final Dialog dialog;

    RetryInstallListener(NewUnMpkActivity act, Dialog d) {
        activity = act;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.updateInstallStatus(activity.installStep, activity.mpkConfig.getTitle(),
                activity.mpkConfig.getStatusText());
        activity.goHome();
    }
}
