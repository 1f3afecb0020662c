/*
 * Runnable that shows goldenDownloadDialog; DialogCreateTask must have assigned that field first.
 */
package com.pelvodex.market.util;

class DialogShowTask implements Runnable {
    final EggDialogManager owner;

    DialogShowTask(final EggDialogManager owner) {
        super();
        this.owner = owner;
    }


    @Override
    public void run() {
        this.owner.goldenDownloadDialog
                .show();
    }
}
