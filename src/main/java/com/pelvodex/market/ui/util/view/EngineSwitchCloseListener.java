/*
 * Closes the top engine switch and sets engineSwitchShown to true. Unlike the click listener, it
 * does not forward the click to anything else.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

class EngineSwitchCloseListener implements View.OnClickListener {
    final PageItemSearchListView outer;

    EngineSwitchCloseListener(PageItemSearchListView view){
       this.outer = view;
    }

    @Override
    public void onClick(View v)
    {
        outer.removeTopEngineSwitch();
        outer.engineSwitchShown = true;
    }
};
