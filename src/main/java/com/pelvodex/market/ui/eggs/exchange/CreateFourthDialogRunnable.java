/*
 * Runnable that builds a content dialog from the given view through DialogUtil and stores it in
 * the adapter's shared errorDialog field, replacing any dialog held there;
 * ShowFourthDialogRunnable and the errorDialog listeners need it first.
 */
package com.pelvodex.market.ui.eggs.exchange;

import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.view.MyDialogContentView;

class CreateFourthDialogRunnable implements Runnable {
    private final MyDialogContentView contentView;
    final EggExpandableGoldenEggsAdapter adapter;

    CreateFourthDialogRunnable(EggExpandableGoldenEggsAdapter adapter, MyDialogContentView contentView) {
        this.adapter = adapter;
        this.contentView = contentView;
    }

    @Override
    public void run() {
        adapter.errorDialog = DialogUtil.createContentDialog(adapter.context, contentView);
    }
}
