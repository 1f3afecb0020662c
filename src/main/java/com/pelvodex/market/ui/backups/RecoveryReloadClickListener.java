/*
 * On click, starts recovery for the apps currently selected on the recovery screen by passing its
 * selectedApps list to recoverApps.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;

/**
 * Runs recoverApps with selectedApps in CloudBackupAppsRecovery.
 */
class RecoveryReloadClickListener implements View.OnClickListener {
    final CloudBackupAppsRecovery recovery;

    RecoveryReloadClickListener(CloudBackupAppsRecovery recovery) {
        this.recovery = recovery;
    }

    @Override
    public void onClick(View v) {
        recovery.recoverApps(recovery.selectedApps);
    }
}
