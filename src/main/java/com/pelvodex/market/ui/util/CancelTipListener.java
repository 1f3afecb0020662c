/*
 * Handles the cancel button of the unfinished-download prompt that PendingDownloadTask builds. It
 * closes the dialog, and if the "don't prompt again" box is ticked it also turns off both the
 * prompt and the automatic resume.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

class CancelTipListener implements View.OnClickListener {

    final PendingDownloadTask owner;
    private final Dialog dialog;
    private final CheckBox tipCheckBox;

    CancelTipListener(PendingDownloadTask owner, Dialog dialog, CheckBox tipCheckBox) {
        this.owner = owner;
        this.dialog = dialog;
        this.tipCheckBox = tipCheckBox;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // Both keys are set to false, so the next PendingDownloadTask run neither shows the dialog
        // nor takes its delayed-resume branch.
        if (this.tipCheckBox.isChecked()) {
            this.owner.settings.putBoolean2("isWifiNoFinishDownTip", false)
                    .putBoolean2("isConnectWifiDown", false).commit2();
        }
    }
}
