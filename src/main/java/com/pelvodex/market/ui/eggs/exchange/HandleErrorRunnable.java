/*
 * Runnable that closes the adapter's progressDialog and then shows the download error dialog for
 * the egg and button with a null message. The error is null when posted for an empty reply.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.widget.Button;

import com.pelvodex.market.model.NewsItem;

class HandleErrorRunnable implements Runnable {
    private final NewsItem egg;
    private final Throwable error;
    private final Button button;
    final SubmitEggTask task;

    HandleErrorRunnable(SubmitEggTask task, Button button, NewsItem egg, Throwable error) {
        this.task = task;
        this.button = button;
        this.egg = egg;
        this.error = error;
    }

    @Override
    public void run() {
        task.adapter.progressDialog.dismiss();
        task.adapter.showDownloadErrorDialog(button, egg, null, error);
    }
}
