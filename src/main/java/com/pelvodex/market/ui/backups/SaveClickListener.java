/*
 * Click handler that starts the page's listLoader on a new thread when at least one app is
 * selected, and otherwise shows a toast.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class SaveClickListener implements OnClickListener {
    final CloudBackupEdit editPage;

    SaveClickListener(CloudBackupEdit editPage) {
        this.editPage = editPage;
    }

    @Override
    public void onClick(View v) {
        if (editPage.selectedApps != null && editPage.selectedApps.size() > 0) {
            new Thread(editPage.listLoader).start();
        } else {
            // Duration 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(editPage.getMyActivity(),
                    "亲，请先选择应用", 0).show();
        }
    }
}
