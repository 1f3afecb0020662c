/*
 * A footer click does the same as the engine-switch click: it removes the top engine switch, then
 * passes the click to engineSwitchListener when that is non-null.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
    final PageItemSearchListView outer;

    FooterClickListener(PageItemSearchListView view){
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
