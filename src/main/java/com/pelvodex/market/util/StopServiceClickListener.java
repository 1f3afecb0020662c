/*
 * Click handler that sends message code 2 for EggGetTask.eggDialog and then stops
 * MMYEggGetService.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.ui.MainFrameActivity;

class StopServiceClickListener implements View.OnClickListener {
    private final Context context;

    StopServiceClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        EggGetTask.sendDialogMessage(2, EggGetTask.eggDialog);
        // The Intent names the service through MainFrameActivity.appContext, while stopService is
        // called on the stored context.
        context.stopService(new Intent(MainFrameActivity.appContext, MMYEggGetService.class));
    }
}
