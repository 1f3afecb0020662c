/*
 * Runnable that builds a content dialog from the prepared view and stores it in
 * downloadConfirmDialog; showSizeWarningDialog queues it before ConfirmDialogShowTask, and
 * DismissClickListener closes the same dialog.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.view.MyDialogContentView;

class ExchangeDialogCreateTask implements Runnable {
    final EggDialogManager owner;
    private final Context context;
    private final MyDialogContentView view;

    ExchangeDialogCreateTask(final EggDialogManager owner, final Context context, final MyDialogContentView view) {
        super();
        this.owner = owner;
        this.context = context;
        this.view = view;
    }


    @Override
    public void run() {
        this.owner.downloadConfirmDialog = DialogUtil
                .createContentDialog(this.context,
                        this.view);
    }
}
