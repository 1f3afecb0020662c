package com.pelvodex.market.ui.backups;

import android.view.View;
import android.widget.CheckBox;

/**
 * OnClickListener for an item's checkbox in the edit mode list.
 */
class ItemCheckListener implements View.OnClickListener {
    private final int position;
    private final CloudBackupEdit.AppItem item;
    final CloudBackupEdit.AppListAdapter adapter;

    ItemCheckListener(CloudBackupEdit.AppListAdapter adapter, int position, CloudBackupEdit.AppItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (((CheckBox) v).isChecked()) {
            adapter.checkedStates.put(position, true);
            adapter.outer.selectedItems.add(item);
            adapter.outer.deleteSelectButton.setText("删除所选(" + adapter.outer.selectedItems.size() + ")");
        } else {
            adapter.checkedStates.put(position, false);
            adapter.outer.selectedItems.remove(item);
            adapter.outer.deleteSelectButton.setText("删除所选(" + adapter.outer.selectedItems.size() + ")");
        }
    }
}
