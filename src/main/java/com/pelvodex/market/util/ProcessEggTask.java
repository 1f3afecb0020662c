/*
 * Deferred call to the static EggGetTask.showEggDialog with the context, app, package name and
 * flag captured at construction, so the dialog can be queued and shown later.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.bean.AppInfo;

class ProcessEggTask implements Runnable {
    private final Context context;
    private final AppInfo bean;
    private final String pkgName;
    private final boolean flag;

    ProcessEggTask(Context context, AppInfo bean, String pkgName, boolean flag) {
        this.context = context;
        this.bean = bean;
        this.pkgName = pkgName;
        this.flag = flag;
    }

    @Override
    public void run() {
        EggGetTask.showEggDialog(context, bean, pkgName, flag);
    }
}
