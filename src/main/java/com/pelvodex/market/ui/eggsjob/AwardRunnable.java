/*
 * Runs on the handler thread after a successful award reply. It opens QBAwardActivity with both
 * egg counts, stores the new total in the UserInfo, and then broadcasts the updated UserInfo under
 * the top-banner refresh action.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.model.UserInfo;

class AwardRunnable implements Runnable {
    final AwardResponseHandler owner;
    private final Context context;
    private final int allEggs;
    private final int eggs;
    private final UserInfo userInfo;

    AwardRunnable(AwardResponseHandler owner, Context context, int allEggs, int eggs, UserInfo info) {
        this.owner = owner;
        this.context = context;
        this.allEggs = allEggs;
        this.eggs = eggs;
        userInfo = info;
    }

    @Override
    public void run() {
        Intent showIntent = new Intent(context, QBAwardActivity.class);
        showIntent.putExtra("allegg", allEggs);
        showIntent.putExtra("egg", eggs);
        context.startActivity(showIntent);
        // The total is written into userInfo before the broadcast, so the bean sent with it
        // already carries the new count.
        userInfo.setEgg(allEggs);
        Intent broadcastIntent = new Intent("mmy_refresh_top_banner");
        broadcastIntent.putExtra("type", 2);
        broadcastIntent.putExtra("bean", userInfo);
        context.sendBroadcast(broadcastIntent);
    }
}
