/*
 * Click handler for a popup's two buttons. The detail button opens the update list through
 * access$300 when the list has entries, and shows a message otherwise. The jump button sends a
 * broadcast with jump extras. Any click, matching or not, dismisses the popup 100 ms later.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

class UserAppClickListener implements View.OnClickListener {
    final PageUserAppListView listView;
    private final Button detailButton;
    private final Button jumpButton;
    private final Context context;
    private final PopupWindow popup;

    UserAppClickListener(PageUserAppListView useralistview, Button button,
                         Button button1, Context context1, PopupWindow popupwindow) {
        listView = useralistview;
        detailButton = button;
        jumpButton = button1;
        context = context1;
        popup = popupwindow;
    }

    private void scheduleDismiss() {
        listView.handler.postDelayed(new PopupDismissTask(this, popup), 100L);
    }

    public void onClick(View v) {
        if (v == detailButton) {
            // A null list and an empty list both lead to the message.
            if (listView.updateList != null && listView.updateList.size() > 0) {
                PageUserAppListView.access$300(listView,
                        listView.getContext(), listView.updateList);
            } else {
                listView.showMessage("你的应用都是最新的。");
            }
        } else if (v == jumpButton) {
            // 此处发送广播过去
            context.sendBroadcast(new Intent("mmy_choose_jump").putExtra(
                    "jumpType", 61).putExtra("appTag", 1));
        }
        // The dismiss is posted with a delay to the list view's handler rather than done inline.
        scheduleDismiss();
    }
}
