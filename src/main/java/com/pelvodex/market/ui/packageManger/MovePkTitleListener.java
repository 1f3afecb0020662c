/*
 * Handles title bar clicks for MovePKActivity: flag -1 broadcasts a mmy_choose_jump intent
 * carrying the current jump type, the value 778 as jumpfrom and an empty Bundle as data, while any
 * other flag selects that tab and switches the page.
 */
package com.pelvodex.market.ui.packageManger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvodex.market.ui.util.ChooseJumpHelper;
import com.pelvodex.market.ui.util.view.TitleViewLayout;

class MovePkTitleListener implements TitleViewLayout.OnTitleClickListener {
    final MovePKActivity activity;

    MovePkTitleListener(MovePKActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onTitleClick(int flag, View v) {
        if (flag == -1) {
            // The jump type is read at click time from the shared ChooseJumpHelper singleton.
            int jumpType = ChooseJumpHelper.getInstance().getJumpType();
            Intent viewIntent = new Intent("mmy_choose_jump");
            Bundle data = new Bundle();
            viewIntent.putExtra("jumpType", jumpType);
            viewIntent.putExtra("jumpfrom", 778);
            viewIntent.putExtra("data", data);
            activity.getMyActivity().sendBroadcast(viewIntent);
        } else {
            activity.setCurrentTab(flag);
            activity.switchPage(flag);
        }
    }
}
