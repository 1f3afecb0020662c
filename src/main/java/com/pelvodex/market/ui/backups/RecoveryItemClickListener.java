/*
 * Forwards a tap on a recovery row to the recovery screen's recoverApp, passing the screen's
 * activity and that row's item. It reaches the screen through the adapter's recovery field.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;

/** Item click listener for RecoverAppsAdapter. */
class RecoveryItemClickListener implements View.OnClickListener {
    final CloudBackupAppsRecovery.RecoverAppsAdapter adapter;
    private final CloudBackupAppsRecovery.RecoverAppInfo app;

    RecoveryItemClickListener(CloudBackupAppsRecovery.RecoverAppsAdapter adapter,
            CloudBackupAppsRecovery.RecoverAppInfo app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        adapter.recovery.recoverApp(adapter.recovery.getMyActivity(), app);
    }
}
