/*
 * Keeps one recovery row's checkbox in step with the adapter's checkedState map and the recovery
 * screen's selectedApps list. It then relabels the screen's cancelButton with the current
 * selection count.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;
import android.widget.CheckBox;

/** Checkbox listener for RecoverAppsAdapter items. */
class RecoveryCheckListener implements View.OnClickListener {
    final CloudBackupAppsRecovery.RecoverAppsAdapter adapter;
    private final int position;
    private final CloudBackupAppsRecovery.RecoverAppInfo app;

    RecoveryCheckListener(CloudBackupAppsRecovery.RecoverAppsAdapter adapter,
            int position, CloudBackupAppsRecovery.RecoverAppInfo item) {
        this.adapter = adapter;
        this.position = position;
        this.app = item;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        // The CheckBox has already toggled when onClick runs. For example, unticking one of two
        // chosen items leaves 1 in selectedApps and the label ending in "(1)".
        if (checkBox.isChecked()) {
            adapter.checkedState.put(position, true);
            adapter.recovery.selectedApps.add(app);
            adapter.recovery.cancelButton.setText("\u786e\u8ba4\u6240\u9009"
                    + "(" + adapter.recovery.selectedApps.size() + ")");
        } else {
            adapter.checkedState.put(position, false);
            // Removal matches through RecoverAppInfo equality. An item not in the list leaves the
            // count unchanged.
            adapter.recovery.selectedApps.remove(app);
            adapter.recovery.cancelButton.setText("\u786e\u8ba4\u6240\u9009"
                    + "(" + adapter.recovery.selectedApps.size() + ")");
        }
    }
}
