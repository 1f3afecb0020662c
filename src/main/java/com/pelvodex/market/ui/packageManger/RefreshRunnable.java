/*
 * Posted by SystemUninstallThread when root is missing; when run, it asks the activity to show its
 * no-root dialog.
 */
package com.pelvodex.market.ui.packageManger;

class RefreshRunnable implements Runnable {
    final SystemUninstallThread owner;

    RefreshRunnable(SystemUninstallThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.activity.showNoRootDialog();
    }
}
