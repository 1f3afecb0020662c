/*
 * Closes the edit screen on a cancel click by popping the fragment manager's back stack.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;

/** Click listener for the cancel button. */
class CancelClickListener implements View.OnClickListener {
    final CloudBackupEdit edit;

    CancelClickListener(CloudBackupEdit edit) {
        this.edit = edit;
    }

    @Override
    public void onClick(View v) {
        edit.getFragmentManager().popBackStack();
    }
}
