/*
 * Toggles one row's update message between full multi-line text and a single line, swapping the
 * icon to match. The state is stored in the item's installed flag, so bindUpdateMessToggle
 * restores it when the row is bound again. The message text and its icon share one instance.
 */
package com.pelvodex.market.ui.base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.R;

class UpdateMessClickListener implements View.OnClickListener {
    private final MyAppInfo appItem;
    private final TextView messView;
    private final ImageView messIcon;
    final AppManagerAdapter adapter;

    UpdateMessClickListener(AppManagerAdapter adapter, MyAppInfo appItem, TextView messView, ImageView messIcon) {
        this.messView = messView;
        this.messIcon = messIcon;
        this.adapter = adapter;
        this.appItem = appItem;
    }

    @Override
    public void onClick(View v) {
        // A false flag means the row is collapsed now, so this click expands it.
        if (!appItem.isInstalled()) {
            messView.setSingleLine(false);
            messIcon.setImageResource(R.drawable.app_update_mess_on);
            appItem.setInstalled(true);
        } else {
            messView.setSingleLine();
            messIcon.setImageResource(R.drawable.app_update_mess_off);
            appItem.setInstalled(false);
        }
    }
}
