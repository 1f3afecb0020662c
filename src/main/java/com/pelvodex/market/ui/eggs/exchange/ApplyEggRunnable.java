/*
 * Runnable that SubmitEggTask posts to the adapter's handler after a status-1 submit; it redraws
 * the given button through refreshButtonState, after the egg's did has been stored.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.widget.Button;

import com.pelvodex.market.model.NewsItem;

class ApplyEggRunnable implements Runnable {
    private final NewsItem egg;
    private final Button button;
    final SubmitEggTask task;

    ApplyEggRunnable(SubmitEggTask task, Button button, NewsItem egg) {
        this.task = task;
        this.button = button;
        this.egg = egg;
    }

    @Override
    public void run() {
        task.adapter.refreshButtonState(button, egg);
    }
}
