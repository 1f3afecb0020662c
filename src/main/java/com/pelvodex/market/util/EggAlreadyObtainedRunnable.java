/*
 * Marks the shared EggGetTask as having found the app's egg already obtained, setting state 3 and
 * fail code 2, and then shows that failure result.
 */
package com.pelvodex.market.util;

import com.pelvodex.market.bean.AppInfo;

class EggAlreadyObtainedRunnable implements Runnable {
    final EggGetTask eggGetTask;
    private final AppInfo bean;

    EggAlreadyObtainedRunnable(EggGetTask eggGetTask, AppInfo bean) {
        this.eggGetTask = eggGetTask;
        this.bean = bean;
    }

    @Override
    public void run() {
        eggGetTask.failMessage = "该应用已经获取过金蛋";
        eggGetTask.eggState = 3;
        eggGetTask.eggBean = bean;
        eggGetTask.failCode = 2;
        // The fields are set first, so the task holds the same message and code it passes to
        // showEggResult here.
        eggGetTask.showEggResult(eggGetTask.getMainContext(), bean, eggGetTask.failMessage, eggGetTask.failCode, null, false);
    }
}
