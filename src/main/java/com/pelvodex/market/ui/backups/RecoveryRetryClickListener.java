/*
 * On click, calls recoverApps with the recovery screen's pendingApps list rather than the user's
 * selection.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;

/**
 * Runs recoverApps with pendingApps in CloudBackupAppsRecovery.
 */
class RecoveryRetryClickListener implements View.OnClickListener {
    final CloudBackupAppsRecovery recovery;

    RecoveryRetryClickListener(CloudBackupAppsRecovery recovery) {
        this.recovery = recovery;
    }

    @Override
    public void onClick(View v) {
        recovery.recoverApps(recovery.pendingApps);
    }
}
