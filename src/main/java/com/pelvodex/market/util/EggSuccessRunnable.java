/*
 * Ends a successful egg grab by stopping MMYEggGetService and then showing the success result,
 * code 1, through the EggGetTask reached via the callback.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.bean.AppInfo;
import com.pelvodex.market.ui.MainFrameActivity;

class EggSuccessRunnable implements Runnable {
    final EggAddCallback eggAddCallback;
    private final Context context;
    private final AppInfo bean;

    EggSuccessRunnable(EggAddCallback eggAddCallback, Context context, AppInfo bean) {
        this.eggAddCallback = eggAddCallback;
        this.context = context;
        this.bean = bean;
    }

    @Override
    public void run() {
        // The Intent takes MainFrameActivity.instance as its Context while the given context stops
        // the service, so that static instance must be non-null when this runs.
        context.stopService(new Intent(MainFrameActivity.instance, MMYEggGetService.class));
        // Uses the shared static success message, and unlike the already-obtained path it stores
        // no message, state or code on the task.
        eggAddCallback.eggGetTask.showEggResult(eggAddCallback.eggGetTask
                .getMainContext(), bean, EggGetTask.successMessage, 1, null, false);
    }
}
