/*
 * Runnable that closes the adapter's progressDialog; SubmitEggTask posts it before acting on a
 * parsed reply.
 */
package com.pelvodex.market.ui.eggs.exchange;

class DismissProgressRunnable implements Runnable {
    final SubmitEggTask task;

    DismissProgressRunnable(SubmitEggTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.adapter.progressDialog.dismiss();
    }
}
