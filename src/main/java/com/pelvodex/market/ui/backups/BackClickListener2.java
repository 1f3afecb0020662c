package com.pelvodex.market.ui.backups;

import android.view.View;

/**
 * OnClickListener for the back button in CloudBackupAdd.
 */
class BackClickListener2 implements View.OnClickListener {
    final CloudBackupAdd add;

    BackClickListener2(CloudBackupAdd add) {
        this.add = add;
    }

    @Override
    public void onClick(View v) {
        add.getFragmentManager().popBackStack();
    }
}
