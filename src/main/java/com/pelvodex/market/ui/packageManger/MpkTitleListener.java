/*
 * Handles title clicks for MpkAppFragment: flag 0 broadcasts a mmy_choose_jump intent through the
 * fragment's activity, with the jump type from ChooseJumpHelper, jumpfrom 778 and an empty data
 * Bundle, and any other flag goes to setSelectPostion.
 */
package com.pelvodex.market.ui.packageManger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvodex.market.ui.util.ChooseJumpHelper;
import com.pelvodex.market.ui.util.view.TitleViewClickLayout;

class MpkTitleListener implements TitleViewClickLayout.OnTitleClickListener {
    final MpkAppFragment fragment;

    MpkTitleListener(MpkAppFragment ctx) {
        fragment = ctx;
    }

    @Override
    public void onTitleClick(int flag, View v) {
        if (flag == 0) {
            int jumpType = ChooseJumpHelper.getInstance().getJumpType();
            Intent viewIntent = new Intent("mmy_choose_jump");
            Bundle data = new Bundle();

            viewIntent.putExtra("jumpType", jumpType);
            viewIntent.putExtra("jumpfrom", 778);
            viewIntent.putExtra("data", data);
            fragment.getMyActivity().sendBroadcast(viewIntent);
        } else {
            // Nonzero flags, negative ones included, reach here unchanged.
            fragment.setSelectPostion(flag);
        }
    }
}
