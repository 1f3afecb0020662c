/*
 * Click listener that dismisses its dialog, opens the gold-egg introduction screen, broadcasts
 * "mmy_choose_jump" with jumpType 70 and then finishes the exchange activity.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class ExchangeIntroListener implements View.OnClickListener {

    final EggExchagePriceActivity activity;

    private final Dialog dialog;

    private final Context context;

    ExchangeIntroListener(EggExchagePriceActivity activity, Dialog dialog,
                          Context context) {
        this.activity = activity;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The intent is built from the given context but started through the activity.
        Intent intent = new Intent(context,
                EggIntroduceGoldEggActivity.class);
        activity.startActivity(intent);
        Intent jumpIntent = new Intent("mmy_choose_jump");
        jumpIntent.putExtra("jumpType", 70);
        activity.sendBroadcast(jumpIntent);
        activity.finish();
    }
}
