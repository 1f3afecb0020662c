/*
 * Click handler that first sends message code 2 for the current EggGetTask.eggDialog and then
 * opens EggExchagePriceActivity from the stored context.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.ui.eggs.EggExchagePriceActivity;

class OpenExchangePriceClickListener implements View.OnClickListener {
            private final Context context;

            OpenExchangePriceClickListener(Context context) {
                this.context = context;
            }

            @Override
            public void onClick(View v) {
                EggGetTask.sendDialogMessage(2, EggGetTask.eggDialog);
                // The stored context launches the activity, so it must be a context that is able
                // to start activities.
                Intent intent = new Intent(context, EggExchagePriceActivity.class);
                context.startActivity(intent);
            }
        }
