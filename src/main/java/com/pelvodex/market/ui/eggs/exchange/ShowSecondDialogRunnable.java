/*
 * Runnable that shows the adapter's sizeDialog; CreateSecondDialogRunnable must have set that
 * field first.
 */
package com.pelvodex.market.ui.eggs.exchange;

class ShowSecondDialogRunnable implements Runnable {
    final EggExpandableGoldenEggsAdapter adapter;

    ShowSecondDialogRunnable(EggExpandableGoldenEggsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.sizeDialog.show();
    }
}
