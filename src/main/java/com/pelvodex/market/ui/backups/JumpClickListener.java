/*
 * Pops the current fragment off the back stack, then sends a broadcast with action
 * "mmy_choose_jump" and extra jumpType 64 through the screen's activity. Any receiver registered
 * for that action gets it.
 */
package com.pelvodex.market.ui.backups;

import android.content.Intent;
import android.view.View;

/** Click listener that leaves this screen and broadcasts a jump request. */
class JumpClickListener implements View.OnClickListener {
    final CloudBackupCreate create;

    JumpClickListener(CloudBackupCreate create) {
        this.create = create;
    }

    @Override
    public void onClick(View v) {
        create.getFragmentManager().popBackStack();
        Intent backIntent = new Intent("mmy_choose_jump");
        backIntent.putExtra("jumpType", 64);
        create.getMyActivity().sendBroadcast(backIntent);
    }
}
