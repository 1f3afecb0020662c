/*
 * Expands or collapses an app row's title when its toggle is clicked. The expanded flag lives on
 * AppInfo, and each click flips it. A collapsed title becomes multi-line with the on icon, and an
 * expanded one goes back to single-line with the off icon.
 */
package com.pelvodex.market.ui.base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.bean.AppInfo;
import com.pelvodex.market.ui.R;

class ToggleLinesClickListener implements View.OnClickListener {
    private final ImageView toggleIcon;
    private final TextView titleView;
    private final AppInfo app;

    ToggleLinesClickListener(AppManagerAdapter appManagerAdapter, AppInfo appInfo, TextView title, ImageView toggleSwitch) {
        owner = appManagerAdapter;
        app = appInfo;
        titleView = title;
        toggleIcon = toggleSwitch;
    }

    final AppManagerAdapter owner;

    @Override
    public void onClick(final View v) {
        // The choice reads the model's flag, not the view, so it follows whatever state the item
        // last had.
        if (!app.isExpanded()) {
            titleView.setSingleLine(false);
            toggleIcon.setImageResource(R.drawable.app_update_mess_on);

            app.setExpanded(true);
        } else {
            titleView.setSingleLine();
            toggleIcon.setImageResource(R.drawable.app_update_mess_off);

            app.setExpanded(false);
        }

    }
}
