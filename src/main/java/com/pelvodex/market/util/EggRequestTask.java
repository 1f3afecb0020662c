/*
 * Defers one egg request whose endpoint or parameter is chosen by the caller. When run, it
 * forwards that value with the name and value arrays, count, callback and listener to the owning
 * EggGetTask's postEggRequest.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.UserInfo;

class EggRequestTask implements Runnable {
    final EggGetTask owner;
    private final Context context;
    private final String param;
    private final String[] names;
    private final String[] values;
    private final int count;
    private final NewsItem callback;
    private final UserInfo listener;

    EggRequestTask(EggGetTask owner, Context context, String param, String[] names, String[] values, int count, NewsItem callback, UserInfo listener) {
        this.owner = owner;
        this.context = context;
        this.param = param;
        this.names = names;
        this.values = values;
        this.count = count;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Arguments pass through unchanged. The constructor stores the array references without
        // copying them, so any later changes the caller makes to those arrays are seen at run
        // time.
        owner.postEggRequest(context, param, names, values, count, callback, listener);
    }
}
