/*
 * Click handler that broadcasts a mmy_choose_jump intent with jump type 66, the list name and the
 * list id, for a registered receiver to act on.
 */
package com.pelvodex.market.ui.backups;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class JumpToBackupListListener implements OnClickListener {
    final CloudBackupEdit editPage;

    JumpToBackupListListener(CloudBackupEdit editPage) {
        this.editPage = editPage;
    }

    @Override
    public void onClick(View v) {
        // The name is wrapped in double quote characters here, so abc is sent as "abc" with the
        // quotes included.
        editPage.getMyActivity()
                .sendBroadcast(
                        new Intent("mmy_choose_jump")
                                .putExtra("jumpType", 66)
                                .putExtra("backupListName",
                                        "\"" + editPage.listName + "\"")
                                .putExtra("id", editPage.listId));
    }
}
