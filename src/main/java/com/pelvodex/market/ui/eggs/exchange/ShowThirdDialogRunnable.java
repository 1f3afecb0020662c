/*
 * Runnable that shows the adapter's retryDialog; CreateThirdDialogRunnable must have set that
 * field first.
 */
package com.pelvodex.market.ui.eggs.exchange;

class ShowThirdDialogRunnable implements Runnable {
    final EggExpandableGoldenEggsAdapter adapter;

    ShowThirdDialogRunnable(EggExpandableGoldenEggsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.retryDialog.show();
    }
}
