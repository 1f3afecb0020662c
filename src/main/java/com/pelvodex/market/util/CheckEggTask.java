/*
 * Deferred call to EggGetTask.addEggRequest with a caller-supplied URL plus the keys, values,
 * type, app and user captured at construction; running it performs the request with exactly those
 * arguments. It is the variant of CheckEggRequestTask whose endpoint is not fixed.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.bean.AppInfo;
import com.pelvodex.market.bean.UserInfo;

class CheckEggTask implements Runnable {
    private final Context context;
    private final String url;
    private final String[] keys;
    private final String[] values;
    private final int type;
    private final AppInfo bean;
    private final UserInfo user;
    final EggGetTask task;

    CheckEggTask(EggGetTask task, Context context, String url, String[] keys, String[] values, int type,
                 AppInfo bean, UserInfo user) {
        this.task = task;
        this.context = context;
        this.url = url;
        this.keys = keys;
        this.values = values;
        this.type = type;
        this.bean = bean;
        this.user = user;
    }

    @Override
    public void run() {
        task.addEggRequest(context, url,
                keys, values, type, bean, user);
    }
}
