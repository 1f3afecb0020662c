/*
 * Sets one TextView's text when run; Android views may only be changed on the thread that created
 * them, so this must run there.
 */
package com.pelvodex.market.ui.util;

import android.widget.TextView;

class TextSetTask implements Runnable {
    private final TextView view;
    private final String text;

    TextSetTask(DeleteLogCallback owner, TextView view, String text) {
        this.view = view;
        this.text = text;
    }

    public void run() {
        view.setText(text);
    }
}
