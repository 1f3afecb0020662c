/*
 * Click handler that asks the edit page to show its rename dialog each time the view is clicked.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;
import android.view.View.OnClickListener;

class EditCancelListener implements OnClickListener {
    final CloudBackupEdit editPage;

    EditCancelListener(CloudBackupEdit editPage) {
        this.editPage = editPage;
    }

    @Override
    public void onClick(View v) {
        editPage.showRenameDialog();

    }
}
