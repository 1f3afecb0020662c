/*
 * Click handler for the popup's uninstall button: it dismisses the popup, creates a waiting dialog
 * with the same string resource the move action uses, and starts UninstallThread with the app and
 * that dialog. Everything after that, including what happens to the dialog, is left to that
 * thread.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.DialogUtil;

class UninstallListener implements View.OnClickListener {
    final OverlayPopupListener owner;
    private final MyAppInfo app;

    UninstallListener(OverlayPopupListener paramOverlayPopupListener,
                      MyAppInfo paramKeyValue) {
        this.owner = paramOverlayPopupListener;
        this.app = paramKeyValue;
    }

    @Override
    public void onClick(View paramView) {
        owner.adapter.popupWindow.dismiss();
        AlertDialog localAlertDialog = DialogUtil.createWaitingDialog(
                owner.adapter.context, owner.adapter.context
                        .getString(R.string.dialog_content_move));
        new UninstallThread(this, this.app, localAlertDialog).start();
    }
}
