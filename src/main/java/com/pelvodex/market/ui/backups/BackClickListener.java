/*
 * Click handler for the add page: each click pops the top entry off the page's fragment manager
 * back stack.
 */
package com.pelvodex.market.ui.backups;

import android.view.View;
import android.view.View.OnClickListener;

class BackClickListener implements OnClickListener {
    final CloudBackupAdd addPage;

    BackClickListener(CloudBackupAdd addPage) {
        this.addPage = addPage;
    }

    @Override
    public void onClick(View v) {
        addPage.getFragmentManager().popBackStack();
    }
}
