/*
 * Captures the arguments for a dialog and, when run, passes them unchanged to showEggDialog on the
 * EggRequestManager singleton, so that the dialog can be shown at a later point.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.eggs.exchange.EggRequestManager;

class ShowEggAlertTask implements Runnable {
    private final Context context;
    private final NewsItem child;
    private final CharSequence message;
    private final int style;
    private final String tag;
    private final boolean cancelable;

    ShowEggAlertTask(Context context, NewsItem child, CharSequence message, int style, String tag, boolean cancelable) {
        this.context = context;
        this.child = child;
        this.message = message;
        this.style = style;
        this.tag = tag;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        // The manager instance is fetched when the task runs, not when it is built. Message,
        // style, tag and cancelable reach the dialog exactly as they were given to the
        // constructor.
        EggRequestManager.getInstance().showEggDialog(context, child,message, style, tag, cancelable);
    }
}
