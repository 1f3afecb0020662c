/*
 * Returns to the previous screen when the bound view is clicked, by popping the back stack of the
 * held CloudBackupAdd's fragment manager.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;

/**
 * OnClickListener for the back button in CloudBackupAdd.
 */
class AddCancelClickListener implements View.OnClickListener {
    final CloudBackupAdd add;

    AddCancelClickListener(CloudBackupAdd add) {
        this.add = add;
    }

    @Override
    public void onClick(View v) {
        add.getFragmentManager().popBackStack();
    }
}
