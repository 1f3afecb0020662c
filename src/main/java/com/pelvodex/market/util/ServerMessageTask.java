/*
 * Shows the message the server returned for an egg request. It stops MMYEggGetService, then stores
 * the message, a state of 3, the app and a failure code of 2 in EggGetTask's static fields. It
 * then shows the result through the main context of the callback's task.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.bean.AppInfo;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.eggs.exchange.EggLog;

import org.json.JSONObject;

class ServerMessageTask implements Runnable {
    private final Context context;
    private final JSONObject response;
    private final AppInfo bean;
    final EggAddCallback callback;

    ServerMessageTask(EggAddCallback callback, Context context, JSONObject response, AppInfo bean) {
        this.callback = callback;
        this.context = context;
        this.response = response;
        this.bean = bean;
    }

    @Override
    public void run() {
        try {
            context.stopService(new Intent(MainFrameActivity.mainContext, MMYEggGetService.class));
            EggLog.log("服务器返回的提示信息："
                    + response.getString("message"));
            // These static fields are shared, so a later call overwrites what this one stored.
            EggGetTask.failMessage = response.getString("message");
            EggGetTask.eggState = 3;
            EggGetTask.eggBean = bean;
            EggGetTask.failCode = 2;
            EggGetTask.showEggResult(callback.task.getMainContext(), bean, EggGetTask.failMessage, 2, null, false);
        } catch (Exception e) {
            EggLog.log("服务器返回的提示信息  Exception ", e);
        }
    }
}
