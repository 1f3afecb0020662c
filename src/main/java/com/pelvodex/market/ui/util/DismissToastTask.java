/*
 * Dismisses the dialog and then shows the short clear_finish toast; Toast.makeText needs a thread
 * with a Looper, so this must be run on such a thread, normally the UI thread.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.pelvodex.market.ui.R;

class DismissToastTask implements Runnable {
    private final Dialog dialog;
    private final Context context;

    DismissToastTask(ClearCacheRunnable owner, Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public void run() {
        dialog.dismiss();
        Toast.makeText(context, R.string.clear_finish,
                Toast.LENGTH_SHORT).show();
    }
}
