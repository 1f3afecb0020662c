/*
 * Runnable that shows the adapter's notLoginDialog; CreateMainDialogRunnable must have set that
 * field first.
 */
package com.pelvodex.market.ui.eggs.exchange;

class ShowMainDialogRunnable implements Runnable {
    final EggExpandableGoldenEggsAdapter adapter;

    ShowMainDialogRunnable(EggExpandableGoldenEggsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notLoginDialog.show();
    }
}
