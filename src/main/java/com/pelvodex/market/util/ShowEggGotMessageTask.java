/*
 * Posted by CrashEggRetryThread when an app's egg was already collected. It queues that notice
 * with code 2 through showEggMessageDelayed, so the dialog appears four seconds after this task
 * runs.
 */
package com.pelvodex.market.util;

import com.pelvodex.market.bean.AppInfo;

class ShowEggGotMessageTask implements Runnable {
    private final AppInfo bean;
    final CrashEggRetryThread thread;

    ShowEggGotMessageTask(CrashEggRetryThread thread, AppInfo bean) {
        this.thread = thread;
        this.bean = bean;
    }

    @Override
    public void run() {
        thread.showEggMessageDelayed(thread.getContext(),
                bean,
                bean.getName() + "已经获取过金蛋",
                2,
                null, false);
    }
}
