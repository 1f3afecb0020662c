/*
 * Closes the dialog, tears down the current activity through exitAndCleanup, and starts a fresh
 * NewUnMpkActivity for the same package with isConfirm set to false.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class RestartUnMpkListener implements View.OnClickListener {
    final NewUnMpkActivity activity;
    private final Dialog dialog;

    RestartUnMpkListener(NewUnMpkActivity act, Dialog d) {
        activity = act;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.exitAndCleanup();

        // These fields are read after exitAndCleanup, so the new intent carries whatever values
        // remain in them at that point.
        Intent intent = new Intent(activity, NewUnMpkActivity.class);
        intent.putExtra("mpk_path", activity.mpkPath);
        intent.putExtra("mpk_name", activity.gameName);
        intent.putExtra("packageName", activity.packageName);
        intent.putExtra("isConfirm", false);
        activity.startActivity(intent);
    }
}
