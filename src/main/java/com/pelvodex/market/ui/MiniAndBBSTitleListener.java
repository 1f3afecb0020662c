/*
 * Handles the three title-bar buttons of the mini/BBS fragment. Button 0 pops the shared UI stack
 * and broadcasts a jump back to the screen it names. Buttons 1 and 2 snap the fragment's scroll
 * layout to its first or second screen.
 */
package com.pelvodex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.TitleViewClickLayout;

class MiniAndBBSTitleListener implements TitleViewClickLayout.OnButtonClickListener {

    final MiniAndBBSFragment fragment;

    MiniAndBBSTitleListener(MiniAndBBSFragment miniAndBBSFragment) {
        this.fragment = miniAndBBSFragment;
    }

    @Override // com.pelvodex.market.ui.util.view.TitleViewClickLayout.OnButtonClickListener
    public void onButtonClick(int i, View view) {
        switch (i) {
            case 0:
                // The tag returned by the shared stack manager becomes the jumpType the broadcast
                // receiver acts on.
                int popAndGetTag = UiStackManager.getInstance().popAndGetTag();
                Intent intent = new Intent("mmy_choose_jump");
                // The bundle is sent empty under the data extra.
                Bundle bundle = new Bundle();
                intent.putExtra("jumpType", popAndGetTag);
                intent.putExtra("jumpfrom", 778);
                intent.putExtra("data", bundle);
                this.fragment.getMyActivity().sendBroadcast(intent);
                return;
            case 1:
                this.fragment.scrollLayout.snapToScreen(0);
                return;
            case 2:
                this.fragment.scrollLayout.snapToScreen(1);
                return;
            default:
                return;
        }
    }
}
