/*
 * Runnable that has the fragment held by a BackupLoadThread show its no-root dialog whenever it is
 * run.
 */
package com.pelvodex.market.ui.packageManger;

class MoveBackupRunnable implements Runnable {
    final MoveBackupFragment.BackupLoadThread target;

    MoveBackupRunnable(MoveBackupFragment.BackupLoadThread target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.fragment.showNoRootDialog();
    }
}
