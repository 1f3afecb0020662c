/*
 * Confirms the name for a new backup list. A non-empty trimmed name closes the dialog and
 * broadcasts a jump request of type 68 carrying that name.
 */
package com.pelvodex.market.ui.backups;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * OnClickListener for the confirm button in the name-input dialog.
 */
class SaveListNameListener implements View.OnClickListener {
    private final EditText nameInput;
    private final Dialog dialog;
    final CloudBackupFragment fragment;

    SaveListNameListener(CloudBackupFragment fragment, EditText nameInput, Dialog dialog) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input of only spaces count as empty: the toast is shown and the dialog
        // stays open. The broadcast carries the trimmed text, so " A " is sent as "A".
        String inputName = nameInput.getText().toString().trim();
        if (inputName == null || inputName.length() < 1) {
            Toast.makeText(fragment.getMyActivity(), "亲,备份列表名不能为空",
                    Toast.LENGTH_SHORT).show();
        } else {
            dialog.dismiss();
            fragment.getMyActivity().sendBroadcast(
                    new Intent("mmy_choose_jump").putExtra("jumpType", 68)
                            .putExtra("backupListName", inputName));
        }
    }
}
