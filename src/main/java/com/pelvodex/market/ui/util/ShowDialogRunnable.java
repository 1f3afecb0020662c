/*
 * Shows the owning dialog when run; if show() throws, it falls back to a long Toast with the
 * message view's text so the message still reaches the user.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

class ShowDialogRunnable implements Runnable {

    final DownloadErrorDialog owner;
    private final Context context;
    private final TextView messageView;

    ShowDialogRunnable(DownloadErrorDialog owner, Context context, TextView messageView) {
        this.owner = owner;
        this.context = context;
        this.messageView = messageView;
    }

    @Override
    public void run() {
        try {
            owner.dialog.show();
        } catch (Exception e) {
            Toast.makeText(context, messageView.getText(), Toast.LENGTH_LONG).show();
        }
    }

}
