/*
 * Launches InstallActivity with the activity's mpkPath and gameName packed in a Bundle under
 * mpk_path and mpk_name, and adds FLAG_ACTIVITY_NEW_TASK to the intent.
 */
package com.pelvodex.market.ui.packageManger;

import android.content.Intent;
import android.os.Bundle;

import com.pelvodex.market.ui.packageManger.unzip.InstallActivity;

class StartInstallRunnable implements Runnable {
    final NewUnMpkActivity activity;

    StartInstallRunnable(NewUnMpkActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, InstallActivity.class);
        Bundle extras = new Bundle();
        extras.putString("mpk_path", activity.mpkPath);
        extras.putString("mpk_name", activity.gameName);
        // putExtras copies the bundle's entries into the intent's own extras.
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
