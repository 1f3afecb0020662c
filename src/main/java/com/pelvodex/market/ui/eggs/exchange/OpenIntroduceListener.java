/*
 * Click listener that starts EggIntroduceGoldEggActivity from the adapter's context with an
 * explicit intent that has no extras or flags, whichever view was clicked.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.Intent;
import android.view.View;

import com.pelvodex.market.ui.eggs.EggIntroduceGoldEggActivity;

class OpenIntroduceListener implements View.OnClickListener {
    final EggExpandableGoldenEggsAdapter adapter;

    OpenIntroduceListener(EggExpandableGoldenEggsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, EggIntroduceGoldEggActivity.class);
        adapter.context.startActivity(intent);
    }
}
