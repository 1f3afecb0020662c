/*
 * Handles clicks on a popup menu of five items. The clicked view is matched by reference against
 * the stored items, and each item runs one view helper. The first item starts an update of all
 * apps when updateList has entries and otherwise shows a fixed message. Each of the other four
 * passes the view's adapter, cast to AppManagerAdapter, to a different helper.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;
import android.widget.PopupWindow;

import com.pelvodex.market.ui.base.adapter.AppManagerAdapter;

class UserAppMenuClickListener implements View.OnClickListener {
    final PageUserAppListView outer;
    private final View updateAllItem;
    private final View firstOptionItem;
    private final View secondOptionItem;
    private final View thirdOptionItem;
    private final View fourthOptionItem;
    private final PopupWindow popupWindow;

    UserAppMenuClickListener(PageUserAppListView outer,View v1, View v2, View v3, View v4, View v5, PopupWindow popupWindow) {
        this.outer = outer;
        this.updateAllItem = v1;
        this.firstOptionItem = v2;
        this.secondOptionItem = v3;
        this.thirdOptionItem = v4;
        this.fourthOptionItem = v5;
        this.popupWindow = popupWindow;
    }

    public void onClick(View paramView) {
        // Views are compared with ==, so only the exact item instances passed to the constructor
        // match.
        if (updateAllItem == paramView)
        {
            if ((outer.updateList != null) && (outer.updateList.size() > 0))
            {
                PageUserAppListView.access$300(outer, outer.getContext(),outer.updateList);
            }
            else
            {
                PageUserAppListView.access$2500(outer, "你的应用都是最新的。");
            }
        }
        else if (firstOptionItem == paramView)
        {
            PageUserAppListView.access$600(outer, (AppManagerAdapter)outer.adapter);
        }
        else if (secondOptionItem == paramView)
        {
            PageUserAppListView.access$1500(outer, (AppManagerAdapter)outer.adapter);
        }
        else if (thirdOptionItem == paramView)
        {
            PageUserAppListView.access$2000(outer, (AppManagerAdapter)outer.adapter);
        }
        else if (fourthOptionItem == paramView)
        {
            PageUserAppListView.access$2400(outer, (AppManagerAdapter)outer.adapter);
        }
        // The popup closes after any click, including one on a view that matched none of the
        // items.
        popupWindow.dismiss();
    }
}
