/*
 * Keeps the add-choose list's selection in step with one row's checkbox. Each click records the
 * row's checked flag by position in the adapter, then adds the row's app to the outer screen's
 * selected list or removes it.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.market.model.MyAppInfo;

/**
 * OnClickListener for an item's checkbox in the add-choose list.
 */
class AddItemCheckListener implements View.OnClickListener {
    private final int position;
    private final MyAppInfo item;
    final CloudBackupAdd.BackupAppAdapter adapter;

    AddItemCheckListener(CloudBackupAdd.BackupAppAdapter adapter, int position, MyAppInfo item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The checkbox has already toggled when onClick runs, so isChecked gives the new state.
        // The submit label is then rebuilt from the list size, so after a third pick it ends in
        // (3).
        if (((CheckBox) v).isChecked()) {
            adapter.checkedState.put(position, true);
            adapter.outer.selectedApps.add(item);
            adapter.outer.submitButton.setText("添加所选(" + adapter.outer.selectedApps.size() + ")");
        } else {
            adapter.checkedState.put(position, false);
            adapter.outer.selectedApps.remove(item);
            adapter.outer.submitButton.setText("添加所选(" + adapter.outer.selectedApps.size() + ")");
        }
    }
}
