/*
 * Runnable that, when run, calls EggGetTask.addEggRequest with a fixed check endpoint and the
 * keys, values, type, app and user captured at construction. Holding the arguments in final fields
 * lets the call be queued and run later.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.bean.AppInfo;
import com.pelvodex.market.bean.UserInfo;

class CheckEggRequestTask implements Runnable {
    private final Context context;
    private final String[] keys;
    private final String[] values;
    private final int type;
    private final AppInfo bean;
    private final UserInfo user;
    final EggGetTask task;

    CheckEggRequestTask(EggGetTask task, Context context, String[] keys, String[] values, int type, AppInfo bean, UserInfo user) {
        this.task = task;
        this.context = context;
        this.keys = keys;
        this.values = values;
        this.type = type;
        this.bean = bean;
        this.user = user;
    }

    @Override
    public void run() {
        // The endpoint is hard-coded here, unlike CheckEggTask, which takes it as an argument.
        task.addEggRequest(context,
                "http://eggserver.market.example/v19/getchecked.php",
                keys, values, type, bean, user);
    }
}
