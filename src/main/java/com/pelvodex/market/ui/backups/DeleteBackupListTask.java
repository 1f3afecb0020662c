/*
 * Worker-thread job that asks the server to delete the backup list identified by the edit screen's
 * listId and reports the outcome to that screen as a numeric message, starting with code 5.
 */
package com.pelvodex.market.ui.backups;

import org.json.JSONObject;

/**
 * Deletes the backup list from the server.
 */
class DeleteBackupListTask implements Runnable {
    final CloudBackupEdit edit;

    DeleteBackupListTask(CloudBackupEdit edit) {
        this.edit = edit;
    }

    @Override
    public void run() {
        edit.sendMessage(5, null);
        String resultStr = CloudBackupFragment.httpPost(edit.getMyActivity(),
                "http://api.market.example/v16/cloudbackup.php",
                "deletebackuplist", edit.listId);
        // A null reply posts code 0 and ends the run before any parsing.
        if (resultStr == null) {
            edit.sendMessage(0, null);
            return;
        }
        String backupResult = null;
        try {
            JSONObject res = new JSONObject(resultStr);
            backupResult = res.getString("backupresult");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a backupresult of exactly "1" posts 7. Any other value, a missing key or unparsable
        // JSON leaves backupResult null or different and posts 6.
        if (backupResult != null && backupResult.equals("1")) {
            edit.sendMessage(7, null);
        } else {
            edit.sendMessage(6, null);
        }
    }
}
