/*
 * Broadcast receiver that, for any broadcast delivered to it, starts UpdateAppService and then
 * AutoDownService with explicit intents.
 */
package com.pelvodex.market.bussiness.ebo.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.bussiness.ebo.service.UpdateAppService;
import com.pelvodex.market.ui.autodown.service.AutoDownService;

public class AlarmServiceReveiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent updateIntent = new Intent(context, UpdateAppService.class);
        updateIntent.setFlags(0x10000000);
        context.startService(updateIntent);
        Intent autoDownIntent = new Intent(context, AutoDownService.class);
        // This call sets the flag on updateIntent again after that intent was already started.
        updateIntent.setFlags(0x10000000);
        // autoDownIntent is started with no flags set on it.
        context.startService(autoDownIntent);
    }
}
