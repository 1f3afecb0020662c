/*
 * Runnable that builds a content dialog from a prepared view and stores it in the manager's
 * goldenDownloadDialog field, which DialogShowTask then shows and the click listeners later
 * dismiss.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.view.MyDialogContentView;

class DialogCreateTask implements Runnable {
    final EggDialogManager owner;
    private final Context context;
    private final MyDialogContentView view;

    DialogCreateTask(final EggDialogManager owner, final Context context, final MyDialogContentView view) {
        super();
        this.owner = owner;
        this.context = context;
        this.view = view;
    }


    @Override
    public void run() {
        this.owner.goldenDownloadDialog = DialogUtil
                .createContentDialog(this.context,
                        this.view);
    }
}
