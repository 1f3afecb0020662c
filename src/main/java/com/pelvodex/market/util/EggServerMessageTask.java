/*
 * Handles a server reply that carries a message. It stops MMYEggGetService, logs the message and
 * stores it in EggGetTask's shared fields with state 3 and fail state 2. Finally it shows the
 * result with style 2 on the topmost context, reached through the AddEggCallback owner.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.eggs.exchange.EggDebugLog;

import org.json.JSONObject;

class EggServerMessageTask implements Runnable {
    private final Context context;
    private final JSONObject response;
    private final NewsItem callback;
    final AddEggCallback owner;

    EggServerMessageTask(AddEggCallback owner, Context context, JSONObject response, NewsItem callback) {
        this.owner = owner;
        this.context = context;
        this.response = response;
        this.callback = callback;
    }

    @Override
    public void run() {
        // If any step throws, for example getString failing with JSONException because the message
        // key is missing, the exception is logged and the remaining steps are skipped. In that
        // case no result is shown and the later shared fields keep their old values.
        try {
            context.stopService(new Intent(MainFrameActivity.appContext, MMYEggGetService.class));

            EggDebugLog.log("服务器返回的提示信息：" + response.getString("message"));

            EggGetTask.failMessage = response.getString("message");
            EggGetTask.eggState = 3;
            EggGetTask.eggBean = callback;
            EggGetTask.failState = 2;

            Context topContext = owner.owner.getTopContext();
            EggGetTask.showEggResultNow(topContext, callback,EggGetTask.failMessage, 2, null, false);

        } catch (Exception e) {
            EggDebugLog.logException("服务器返回的提示信息  Exception ", e);
        }
    }
}
