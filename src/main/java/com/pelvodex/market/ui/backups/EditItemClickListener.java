/*
 * Deletes one backed-up app when its row button is clicked. It calls deleteApps on the adapter's
 * outer object with that object's activity and this item's package name.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;

/**
 * OnClickListener for an item's button in the edit mode list.
 */
class EditItemClickListener implements View.OnClickListener {
    private final CloudBackupEdit.BackupApp item;
    final CloudBackupEdit.BackupAppAdapter adapter;

    EditItemClickListener(CloudBackupEdit.BackupAppAdapter adapter, CloudBackupEdit.BackupApp item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.outer.deleteApps(adapter.outer.getMyActivity(),
                item.packageName);
    }
}
