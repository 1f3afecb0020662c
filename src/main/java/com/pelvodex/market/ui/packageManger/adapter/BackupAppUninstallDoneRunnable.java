/*
 * Posted by the uninstall task when root is unavailable, it reloads the adapter's list on the
 * handler's thread.
 */
package com.pelvodex.market.ui.packageManger.adapter;

class BackupAppUninstallDoneRunnable implements Runnable
{
    final BackupAppUninstallTask parent;

    BackupAppUninstallDoneRunnable(BackupAppUninstallTask parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        this.parent.parent.holder.adapter.refreshList();
    }
}
