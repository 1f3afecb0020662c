/*
 * Keeps the edit list's selection in step with one row's checkbox. It records the checked flag by
 * row position, then adds the row's entry to the edit screen's selected list or removes it.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;
import android.widget.CheckBox;

/**
 * OnClickListener for an item's checkbox in the edit mode list.
 */
class ItemCheckListener implements View.OnClickListener {
    private final int position;
    private final CloudBackupEdit.BackupApp item;
    final CloudBackupEdit.BackupAppAdapter adapter;

    ItemCheckListener(CloudBackupEdit.BackupAppAdapter adapter, int position, CloudBackupEdit.BackupApp item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // onClick sees the already toggled state. The delete button label is rebuilt from the list
        // size, so two checked rows make it end in (2).
        if (((CheckBox) v).isChecked()) {
            adapter.checkedStates.put(position, true);
            adapter.outer.selectedApps.add(item);
            adapter.outer.deleteSelectedButton.setText("删除所选(" + adapter.outer.selectedApps.size() + ")");
        } else {
            adapter.checkedStates.put(position, false);
            adapter.outer.selectedApps.remove(item);
            adapter.outer.deleteSelectedButton.setText("删除所选(" + adapter.outer.selectedApps.size() + ")");
        }
    }
}
