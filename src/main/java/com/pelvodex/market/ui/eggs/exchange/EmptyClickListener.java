/*
 * Click listener whose onClick does nothing; the view it is set on stays clickable but ignores
 * clicks.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final EggExpandableGoldenEggsAdapter adapter;

    EmptyClickListener(EggExpandableGoldenEggsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        //donothing
    }
}
