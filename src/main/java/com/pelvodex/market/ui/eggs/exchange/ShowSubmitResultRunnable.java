/*
 * Runnable that turns a submit status other than 1 into the matching adapter dialog, passing along
 * the server message, the egg and the button. Status 0 calls showDownloadSizeError, 2 calls
 * showDownloadSizeDialog, and 3 calls showDownloadHintDialog.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.widget.Button;

import com.pelvodex.market.model.NewsItem;

class ShowSubmitResultRunnable implements Runnable {
    private final String message;
    private final Button button;
    private final NewsItem egg;
    private final int status;
    final SubmitEggTask task;

    ShowSubmitResultRunnable(SubmitEggTask task, int status, Button button, NewsItem egg, String message) {
        this.task = task;
        this.status = status;
        this.button = button;
        this.egg = egg;
        this.message = message;
    }

    @Override
    public void run() {
        switch (status) {
            case 0:

                task.adapter.showDownloadSizeError(button, egg, message);
                break;
            case 2:

                task.adapter.showDownloadSizeDialog(button, egg, message);
                break;
            case 3:

                task.adapter.showDownloadHintDialog(button, egg, message);
                break;
            // Any other status shows nothing; for example, status 4 leaves the button as it was.
            default:
                break;
        }
    }
}
