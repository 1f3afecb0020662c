/*
 * Click handler that removes the top engine-switch view, then forwards the same click to the
 * view's engineSwitchListener if one is set.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

class EngineSwitchClickListener implements View.OnClickListener {
    final PageItemSearchListView outer;

    EngineSwitchClickListener(PageItemSearchListView view){
       this.outer = view;
    }

    @Override
    public void onClick(View v){
        outer.removeTopEngineSwitch();
        if(outer.engineSwitchListener != null) {
            outer.engineSwitchListener.onClick(v);
        }
    }
};
