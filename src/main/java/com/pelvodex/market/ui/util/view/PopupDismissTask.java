/*
 * Runnable that dismisses the given popup window when run; UserAppClickListener posts it with a
 * 100 ms delay.
 */
package com.pelvodex.market.ui.util.view;

import android.widget.PopupWindow;

class PopupDismissTask implements Runnable {
    final UserAppClickListener owner;
    private final PopupWindow popup;

    PopupDismissTask(UserAppClickListener useraappclicklistener,
                     PopupWindow popupwindow) {
        owner = useraappclicklistener;
        popup = popupwindow;
    }

    public void run() {
        popup.dismiss();
    }
}
