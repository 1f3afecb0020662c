/*
 * Does exactly what ShowEggAlertTask does: it stores the dialog arguments and, when run, forwards
 * them unchanged to EggRequestManager's showEggDialog.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.eggs.exchange.EggRequestManager;

class ShowEggDialogTask implements Runnable {
    private final Context context;
    private final NewsItem child;
    private final CharSequence message;
    private final int style;
    private final String tag;
    private final boolean cancelable;

    ShowEggDialogTask(Context context, NewsItem child, CharSequence message, int style, String tag, boolean cancelable) {
        this.context = context;
        this.child = child;
        this.message = message;
        this.style = style;
        this.tag = tag;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        // The singleton is looked up at run time. The child item and the context are the
        // references captured in the constructor, and neither is checked for null before the call.
        EggRequestManager.getInstance().showEggDialog(context, child,message, style, tag, cancelable);
    }
}
