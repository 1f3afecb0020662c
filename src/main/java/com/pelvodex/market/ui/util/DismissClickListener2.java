/*
 * Click handler that dismisses the owning DownloadErrorDialog's dialog and does nothing else, the
 * same behavior as CloseClickListener2.
 */
package com.pelvodex.market.ui.util;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {

    final DownloadErrorDialog owner;

    DismissClickListener2(DownloadErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
    }

}
