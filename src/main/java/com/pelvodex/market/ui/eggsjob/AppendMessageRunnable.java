/*
 * Appends one message as a new line to the activity's hiddenView and turns its background black,
 * undoing the empty, transparent state that ClearLongClickListener sets.
 */
package com.pelvodex.market.ui.eggsjob;

import com.pelvodex.market.ui.R;

class AppendMessageRunnable implements Runnable {
    final EggImgSubmitActivity activity;
    private final String message;

    AppendMessageRunnable(EggImgSubmitActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {

        System.out.println("mess:" + message);

        // The newline goes before the message, so an empty view starts with a blank line.
        activity.hiddenView.setText(activity.hiddenView.getText() + "\n" + message);
        activity.hiddenView.setBackgroundResource(R.color.black);

    }
}
