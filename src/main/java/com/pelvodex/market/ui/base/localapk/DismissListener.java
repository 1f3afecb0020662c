/*
 * Click handler for the scan dialog's button; it only closes the owning task's dialog and leaves
 * the scan running.
 */
package com.pelvodex.market.ui.base.localapk;

import android.view.View;

class DismissListener implements View.OnClickListener {
    final LocalApkScanTask owner;
    
    DismissListener(LocalApkScanTask owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
    }
}
