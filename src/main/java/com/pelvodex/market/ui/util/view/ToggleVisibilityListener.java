/*
 * Toggles an ErrorAnimLayout's error log text on a long press.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

class ToggleVisibilityListener implements View.OnLongClickListener {
    final ErrorAnimLayout errorAnimLayout;


    ToggleVisibilityListener(ErrorAnimLayout errorAnimLayout) {
        this.errorAnimLayout = errorAnimLayout;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only GONE turns into VISIBLE, and both VISIBLE and INVISIBLE become GONE.
        if (errorAnimLayout.errorLogText.getVisibility() == View.GONE) {
            errorAnimLayout.errorLogText.setVisibility(View.VISIBLE);
        } else {
            errorAnimLayout.errorLogText.setVisibility(View.GONE);
        }
        // Returning false tells Android the long press was not consumed.
        return false;
    }
}
