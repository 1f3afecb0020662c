/*
 * Swaps the submit button's text colour while it is touched: the pressed colour on ACTION_DOWN (0)
 * and the normal colour on ACTION_UP (1) or ACTION_MOVE (2). Returning false leaves the event
 * unconsumed, so the button still runs its own click handling.
 */
package com.pelvodex.market.ui.eggsjob;

import android.view.MotionEvent;
import android.view.View;

import com.pelvodex.market.ui.R;

class ButtonTextColorTouchListener implements View.OnTouchListener {
    final QBAwardActivity activity;

    ButtonTextColorTouchListener(QBAwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        switch (paramMotionEvent.getAction()) {
            case 0:
                activity.submitButton.setTextColor(activity.getResources().getColor(R.color.text_golden_2));
                break;
            case 1:
                activity.submitButton.setTextColor(activity.getResources().getColor(R.color.text_golden_1));
                break;
            // Any movement restores the normal colour, even while the finger stays on the button.
            case 2:
                activity.submitButton.setTextColor(activity.getResources().getColor(R.color.text_golden_1));
                break;
            default:
                break;
        }
        return false;
    }
}
