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
        if (editPage.selectedItems != null && editPage.selectedItems.size() > 0) {
            new Thread(editPage.loadTask).start();
        } else {
            Toast.makeText(editPage.getMyActivity(),
                    "亲，请先选择应用", 0).show();
        }
    }
}
