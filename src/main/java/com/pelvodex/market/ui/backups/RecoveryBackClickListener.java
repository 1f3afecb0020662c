/*
 * Pops the recovery fragment's back stack when clicked, undoing the last fragment transaction
 * recorded there.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;

/**
 * Back button that pops the fragment in CloudBackupAppsRecovery.
 */
class RecoveryBackClickListener implements View.OnClickListener {
    final CloudBackupAppsRecovery recovery;

    RecoveryBackClickListener(CloudBackupAppsRecovery recovery) {
        this.recovery = recovery;
    }

    @Override
    public void onClick(View v) {
        recovery.getFragmentManager().popBackStack();
    }
}
