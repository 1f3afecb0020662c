/*
 * Records a failed egg request in EggGetTask's shared static fields, setting state 3 and fail
 * state 0. It then shows the result on the topmost context, which it reaches through the
 * AddEggCallback owner's own owner.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;

class EggRequestErrorTask implements Runnable {
    final AddEggCallback owner;
    private final NewsItem callback;
    private final String errorDetail;

    EggRequestErrorTask(AddEggCallback owner, NewsItem callback, String errorDetail) {
        this.owner = owner;
        this.callback = callback;
        this.errorDetail = errorDetail;
    }

    @Override
    public void run() {
        // All shared fields are assigned before showEggResultNow so that they already describe
        // this failure when it runs. failReason prefixes the error detail with onRequestError:.
        EggGetTask.failMessage = "服务器繁忙，获取金蛋失败，请稍后再试 。";
        EggGetTask.eggState = 3;
        EggGetTask.failState = 0;
        EggGetTask.eggBean = callback;
        EggGetTask.failReason = "onRequestError:" + errorDetail;
        Context topContext = owner.owner.getTopContext();
        EggGetTask.showEggResultNow(topContext, callback,EggGetTask.failMessage, 0, EggGetTask.failReason, true);
    }
}
