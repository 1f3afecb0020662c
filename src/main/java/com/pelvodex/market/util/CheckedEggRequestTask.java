/*
 * Defers one egg request to a fixed checked-request endpoint. When run, it hands the arguments
 * captured at construction to the owning EggGetTask's postEggRequest.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.UserInfo;

class CheckedEggRequestTask implements Runnable {
    final EggGetTask owner;
    private final Context context;
    private final String[] names;
    private final String[] values;
    private final int count;
    private final NewsItem callback;
    private final UserInfo listener;

    CheckedEggRequestTask(EggGetTask owner, Context context, String[] names, String[] values, int count, NewsItem callback, UserInfo listener) {
        this.owner = owner;
        this.context = context;
        this.names = names;
        this.values = values;
        this.count = count;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Unlike EggRequestTask, the endpoint is fixed here rather than supplied by the caller.
        // The names, values, count, callback and listener are forwarded unchanged.
        owner.postEggRequest(context, "http://eggserver.example/v19/getchecked.php", names, values, count, callback, listener);
    }
}
