/*
 * Broadcasts a jump request of type 65 to recover the backup list shown in the fragment. It passes
 * the displayed name wrapped in double quotes and the id stored as the recover layout's tag.
 */
package com.pelvodex.market.ui.backups;

import android.content.Intent;
import android.view.View;

/**
 * OnClickListener that broadcasts a request to recover the shown backup list.
 */
class RecoverClickListener implements View.OnClickListener {
    final CloudBackupFragment fragment;

    RecoverClickListener(CloudBackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // recoverAllLayout must carry a non-null tag by the time of the click, since toString is
        // called on it.
        fragment.getMyActivity().sendBroadcast(
                new Intent("mmy_choose_jump").putExtra("jumpType", 65)
                        .putExtra("recoverListName", "\"" + fragment.backupInfoText.getText() + "\"")
                        .putExtra("id", fragment.recoverAllLayout.getTag().toString()));
    }
}
