/*
 * Click handler that asks the edit page to show its delete dialog; any further action is left to
 * that dialog.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;
import android.view.View.OnClickListener;

class EditConfirmListener implements OnClickListener {
    final CloudBackupEdit editPage;

    EditConfirmListener(CloudBackupEdit editPage) {
        this.editPage = editPage;
    }

    @Override
    public void onClick(View v) {
        editPage.showDeleteDialog();
    }
}
