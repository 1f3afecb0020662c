/*
 * Handles the confirm button of DownloadDialogs.showClearConfirm. It closes the confirmation
 * dialog and opens the progress dialog, which starts the actual clearing.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

class ClearConfirmListener implements View.OnClickListener {

    final DownloadDialogs owner;
    private final Dialog dialog;
    private final Context context;
    private final Handler handler;

    ClearConfirmListener(DownloadDialogs owner, Dialog dialog, Context context,
                         Handler handler) {
        this.owner = owner;
        this.dialog = dialog;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // The confirmation is closed before showClearDialog opens the next dialog and starts the
        // clearing thread.
        dialog.dismiss();
        owner.showClearDialog(context, handler);
    }
}
