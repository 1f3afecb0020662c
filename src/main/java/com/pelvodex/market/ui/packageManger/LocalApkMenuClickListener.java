/*
 * Click handler for a menu dialog that dismisses the dialog and starts startPackageScan,
 * startFileScan or startScan for action code 1, 2 or 3. It then broadcasts "dissmisBottom".
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class LocalApkMenuClickListener implements View.OnClickListener {
    final LocalApkManageFragment fragment;
    private final Dialog dialog;
    private final int action;

    LocalApkMenuClickListener(LocalApkManageFragment fragment, Dialog dialog, int action) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        // Any other action code starts no scan but still sends the broadcast.
        switch(this.action) {
            case 1:
                this.fragment.startPackageScan();
                break;
            case 2:
                this.fragment.startFileScan();
                break;
            case 3:
                this.fragment.startScan();
        }

        Intent intent = new Intent("dissmisBottom");
        this.fragment.getMyActivity().sendBroadcast(intent);
    }
}
