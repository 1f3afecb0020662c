/*
 * Hides an ErrorAnimLayout's error log text on a long press, but only if it is currently visible.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

class HideOnLongClickListener implements View.OnLongClickListener {

    final ErrorAnimLayout errorAnimLayout;


    HideOnLongClickListener(ErrorAnimLayout errorAnimLayout) {
        this.errorAnimLayout = errorAnimLayout;
    }

    @Override
    public boolean onLongClick(View v) {
        if (errorAnimLayout.errorLogText.getVisibility() == View.VISIBLE) {
            errorAnimLayout.errorLogText.setVisibility(View.GONE);
        }
        // Returning false tells Android the long press was not consumed.
        return false;
    }
}
