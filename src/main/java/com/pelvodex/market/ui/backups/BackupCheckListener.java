/*
 * Keeps one list row's checkbox in step with the adapter's per-position checked map and the
 * screen's selectedApps list. It then relabels the submit button with the new selection count.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.market.model.MyAppInfo;

/** Checkbox listener for CreateAdapter items. */
class BackupCheckListener implements View.OnClickListener {
    final CloudBackupCreate.AppListAdapter adapter;
    private final int position;
    private final MyAppInfo app;

    BackupCheckListener(CloudBackupCreate.AppListAdapter adapter, int position, MyAppInfo app) {
        this.adapter = adapter;
        this.position = position;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        // When onClick runs, the CheckBox has already toggled, so isChecked() is the new state.
        // For example, ticking a third app makes selectedApps hold 3 entries and the label end in
        // "(3)".
        if (checkBox.isChecked()) {
            adapter.checkedStates.put(position, true);
            adapter.create.selectedApps.add(app);
            adapter.create.submitButton.setText("\u5907\u4efd\u6240\u9009"
                    + "(" + adapter.create.selectedApps.size() + ")");
        } else {
            adapter.checkedStates.put(position, false);
            // Removal matches through MyAppInfo equality. If the app is not in the list, the size
            // and the label count stay unchanged.
            adapter.create.selectedApps.remove(app);
            adapter.create.submitButton.setText("\u5907\u4efd\u6240\u9009"
                    + "(" + adapter.create.selectedApps.size() + ")");
        }
    }
}
