package com.pelvodex.market.ui.backups;

import android.view.View;

/**
 * OnClickListener for an item's button in the edit mode list.
 */
class EditItemClickListener implements View.OnClickListener {
    private final CloudBackupEdit.AppItem item;
    final CloudBackupEdit.AppListAdapter adapter;

    EditItemClickListener(CloudBackupEdit.AppListAdapter adapter, CloudBackupEdit.AppItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.outer.deleteBackup(adapter.outer.getMyActivity(),
                item.packageName);
    }
}
