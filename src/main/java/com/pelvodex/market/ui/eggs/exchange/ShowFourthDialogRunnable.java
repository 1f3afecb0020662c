/*
 * Runnable that shows the adapter's errorDialog; CreateFourthDialogRunnable must have set that
 * field first.
 */
package com.pelvodex.market.ui.eggs.exchange;

class ShowFourthDialogRunnable implements Runnable {
    final EggExpandableGoldenEggsAdapter adapter;

    ShowFourthDialogRunnable(EggExpandableGoldenEggsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.errorDialog.show();
    }
}
