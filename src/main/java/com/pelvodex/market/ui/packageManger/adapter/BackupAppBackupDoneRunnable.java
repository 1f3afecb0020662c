/*
 * Posted by the backup task when root is unavailable, it reloads the adapter's list on the
 * handler's thread.
 */
package com.pelvodex.market.ui.packageManger.adapter;

class BackupAppBackupDoneRunnable implements Runnable
{
    final BackupAppBackupTask parent;

    BackupAppBackupDoneRunnable(BackupAppBackupTask parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        this.parent.parent.holder.adapter.refreshList();
    }
}
