/*
 * The delayed half of CrashEggRetryThread.showEggMessageDelayed: posted with a four-second delay,
 * it passes the stored context, app, message, code, extra and flag to
 * EggRequestManager.showEggDialog. In every shown caller the context is MainFrameActivity's static
 * context, taken from the thread's getContext.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.bean.AppInfo;
import com.pelvodex.market.ui.eggs.exchange.EggRequestManager;

class ShowEggMessageTask implements Runnable {
    private final Context context;
    private final AppInfo bean;
    private final String message;
    private final int code;
    private final String extra;
    private final boolean flag;
    final CrashEggRetryThread thread;

    ShowEggMessageTask(CrashEggRetryThread thread, Context context, AppInfo bean, String message, int code, String extra, boolean flag) {
        this.thread = thread;
        this.context = context;
        this.bean = bean;
        this.message = message;
        this.code = code;
        this.extra = extra;
        this.flag = flag;
    }

    @Override
    public void run() {
        EggRequestManager.getInstance().showEggDialog(context, bean, message, code, extra, flag);
    }
}
