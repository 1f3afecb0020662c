/*
 * Runs the add screen's backupAddRunnable on a new thread when at least one app is selected; with
 * a null or empty selection it only shows a toast.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;
import android.widget.Toast;

/**
 * OnClickListener for the start-backup button in CloudBackupAdd.
 */
class StartBackupClickListener implements View.OnClickListener {
    final CloudBackupAdd add;

    StartBackupClickListener(CloudBackupAdd add) {
        this.add = add;
    }

    @Override
    public void onClick(View v) {
        if (add.selectedApps == null || add.selectedApps.size() <= 0) {
            Toast.makeText(add.getMyActivity(), "亲，请先选择应用",
                    Toast.LENGTH_SHORT).show();
        } else {
            new Thread(add.backupAddRunnable).start();
        }
    }
}
