/*
 * Captures the arguments for the static EggGetTask.showGetEggDialog so that the call can happen
 * later, wherever this Runnable is executed.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;

class DeferredCallTask implements Runnable {
    private final Context context;
    private final NewsItem callback;
    private final String key;
    private final boolean flag;

    DeferredCallTask(Context context, NewsItem callback, String key, boolean flag) {
        this.context = context;
        this.callback = callback;
        this.key = key;
        this.flag = flag;
    }

    @Override
    public void run() {
        EggGetTask.showGetEggDialog(context, callback, key, flag);
    }
}
