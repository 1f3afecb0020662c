/*
 * Forwards a tap on a create-list row to CloudBackupCreate.startBackup, passing the screen's
 * activity and that row's app. It reaches the screen through the adapter's create field.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;

import com.pelvodex.market.model.MyAppInfo;

/** Item click listener for CreateAdapter. */
class BackupItemClickListener implements View.OnClickListener {
    final CloudBackupCreate.AppListAdapter adapter;
    private final MyAppInfo app;

    BackupItemClickListener(CloudBackupCreate.AppListAdapter adapter, MyAppInfo app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        adapter.create.startBackup(adapter.create.getMyActivity(), app);
    }
}
