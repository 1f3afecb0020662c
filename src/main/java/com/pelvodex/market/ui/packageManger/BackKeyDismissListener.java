/*
 * Dialog key listener that, on the back key, dismisses the dialog and then calls the activity's
 * exitAndCleanup.
 */
package com.pelvodex.market.ui.packageManger;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyDismissListener implements android.content.DialogInterface.OnKeyListener {
    final NewUnMpkActivity activity;

    BackKeyDismissListener(NewUnMpkActivity act) {
        activity = act;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            activity.exitAndCleanup();
        }
        // Returning false leaves the key event unconsumed, so the dialog's own key handling still
        // runs afterwards.
        return false;
    }
}
