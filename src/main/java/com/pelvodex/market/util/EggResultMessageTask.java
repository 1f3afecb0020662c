/*
 * Runs on the retry thread's handler one second after a successful add-egg reply. It clears the
 * pending-task state, then queues the success dialog on the main activity's context with the
 * awarded count and the user's total egg count.
 */
package com.pelvodex.market.util;

import com.pelvodex.market.bean.AppInfo;
import com.pelvodex.market.bean.UserInfo;

class EggResultMessageTask implements Runnable {
    private final AppInfo bean;
    private final UserInfo user;
    private final int egg;
    final AddEggCallback callback;

    EggResultMessageTask(AddEggCallback callback, AppInfo bean, int egg, UserInfo user) {
        this.callback = callback;
        this.bean = bean;
        this.egg = egg;
        this.user = user;
    }

    @Override
    public void run() {
        callback.thread.clearPendingState();
        // Code 1 is used here, while the apology and already-taken messages pass code 2.
        callback.thread.showEggMessageDelayed(callback.thread.getContext(), bean, "恭喜您，" + bean.getName()
                        + "获得<font color='red'>" + egg
                        + "</font> 个金蛋，您现在共有<font color='red'>" + user.getEggCount()
                        + "</font>个金蛋",
                1, null, false);
    }
}
