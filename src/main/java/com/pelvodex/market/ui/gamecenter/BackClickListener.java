package com.pelvodex.market.ui.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvodex.market.ui.util.UiStackManager;

/**
 * 返回点击监听
 */
class BackClickListener implements View.OnClickListener {
    final GCClassifyItemActivity activity;

    BackClickListener(GCClassifyItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Pops the current tag from UiStackManager and sends the one below it as jumpType. jumpfrom
        // is fixed at 778, and data is an empty bundle.
        int jumptype = UiStackManager.getInstance().getNextActivityTag();
        Intent intent = new Intent("mmy_choose_jump");
        Bundle data = new Bundle();
        intent.putExtra("jumpType", jumptype);
        intent.putExtra("jumpfrom", 778);
        intent.putExtra("data", data);
        activity.getMyActivity().sendBroadcast(intent);
    }

}
