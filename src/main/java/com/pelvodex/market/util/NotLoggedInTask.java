/*
 * Reports that the user is not logged in. It sets EggGetTask's shared fields to state 3 and fail
 * state 3, then shows the not-logged-in message with style 3, a null reason and false on the
 * owner's topmost context.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;

class NotLoggedInTask implements Runnable {
    final EggGetTask owner;
    private final NewsItem callback;

    NotLoggedInTask(EggGetTask owner, NewsItem callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        EggGetTask.failMessage = "亲，您还未登录呢，无法获取金蛋哦~";
        EggGetTask.eggState = 3;
        EggGetTask.eggBean = callback;
        EggGetTask.failState = 3;
        Context topContext = owner.getTopContext();
        EggGetTask.showEggResultNow(topContext, callback, EggGetTask.failMessage, 3, null, false);
    }
}
