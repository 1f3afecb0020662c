/*
 * Validates the new name typed into the rename dialog. When it passes, the list is renamed on a
 * background thread and the dialog closes.
 */
package com.pelvodex.market.ui.backups;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * OnClickListener for the confirm button of the rename dialog in CloudBackupEdit.
 */
class RenameConfirmListener implements View.OnClickListener {
    private final EditText nameInput;
    private final Dialog dialog;
    final CloudBackupEdit edit;

    RenameConfirmListener(CloudBackupEdit edit, EditText nameInput, Dialog dialog) {
        this.edit = edit;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // An unchanged name is checked first, then an empty one; each only shows a toast and keeps
        // the dialog open. The text is not trimmed, so a name made only of spaces passes both
        // checks.
        if (nameInput.getText().toString().equals(edit.listName)) {
            Toast.makeText(edit.getMyActivity(), "亲，名称没有修改哦", Toast.LENGTH_SHORT).show();
        } else if (nameInput.getText().toString().equals("")) {
            Toast.makeText(edit.getMyActivity(), "亲，名称不允许为空哦", Toast.LENGTH_SHORT).show();
        } else {
            // renameList runs on a new thread, and the dialog is dismissed without waiting for it
            // to finish.
            final CloudBackupEdit.RenameListTask task = edit.new RenameListTask(nameInput.getText().toString());
            new Thread(task::renameList).start();
            dialog.dismiss();
        }
    }
}
