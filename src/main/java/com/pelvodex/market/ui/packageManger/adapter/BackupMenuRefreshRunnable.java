/*
 * Wraps a DeleteBackupThread so that, when run, it reloads the list of the adapter that thread
 * belongs to.
 */
package com.pelvodex.market.ui.packageManger.adapter;

class BackupMenuRefreshRunnable implements Runnable
{
    final BackupAppAdapter.DeleteBackupThread owner;

    BackupMenuRefreshRunnable(BackupAppAdapter.DeleteBackupThread owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        this.owner.adapter.refreshList();
    }
}
