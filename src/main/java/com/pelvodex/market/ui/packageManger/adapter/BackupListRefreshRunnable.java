/*
 * Wraps a RestoreBackupThread so that, when run, it reloads the list of that thread's adapter
 * through refreshList.
 */
package com.pelvodex.market.ui.packageManger.adapter;

class BackupListRefreshRunnable implements Runnable
{
    final BackupAppAdapter.RestoreBackupThread owner;

    BackupListRefreshRunnable(BackupAppAdapter.RestoreBackupThread owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        this.owner.adapter.refreshList();
    }
}
