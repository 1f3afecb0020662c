/*
 * Closes the activity held by the EggSubmitClickListener it was built with, reaching it through
 * that listener's activity field.
 */
package com.pelvodex.market.ui.eggsjob;

class FinishRunnable implements Runnable {
    final EggSubmitClickListener activity;

    FinishRunnable(EggSubmitClickListener listener) {
        activity = listener;
    }

    @Override
    public void run() {
        activity.activity.finish();
    }
}
