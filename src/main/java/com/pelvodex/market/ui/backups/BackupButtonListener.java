/*
 * Starts a new BackupUploader on its own thread for each click of the submit button. It passes
 * itself in so the uploader can reach the shared CloudBackupCreate screen.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;

/** Click listener for the backup submit button. */
class BackupButtonListener implements View.OnClickListener {
    final CloudBackupCreate create;

    BackupButtonListener(CloudBackupCreate create) {
        this.create = create;
    }

    @Override
    public void onClick(View v) {
        BackupUploader uploadApp = new BackupUploader(this);
        Thread thread = new Thread(uploadApp);
        thread.start();
    }
}
