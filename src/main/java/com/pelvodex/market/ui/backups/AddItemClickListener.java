/*
 * Handles a row's button in the add-choose list by asking the outer add screen to add this row's
 * app, passing only its package name and the hosting activity.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;

import com.pelvodex.market.model.MyAppInfo;

/**
 * OnClickListener for an item's button in the add-choose list.
 */
class AddItemClickListener implements View.OnClickListener {
    private final MyAppInfo item;
    final CloudBackupAdd.BackupAppAdapter adapter;

    AddItemClickListener(CloudBackupAdd.BackupAppAdapter adapter, MyAppInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.outer.addBackupApps(adapter.outer.getMyActivity(), item.getPackageName());
    }
}
