/*
 * On click, wraps the activity's current mpkPath in a File and hands it to the activity's
 * showDeleteMpkDialog.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;

import java.io.File;

class OpenMpkFileListener implements View.OnClickListener {
    final NewUnMpkActivity activity;

    OpenMpkFileListener(NewUnMpkActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.showDeleteMpkDialog(new File(activity.mpkPath));
    }
}
