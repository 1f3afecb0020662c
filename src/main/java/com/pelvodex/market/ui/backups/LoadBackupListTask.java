/*
 * Worker-thread job that fetches the user's backup lists through the fragment. After posting code
 * 2, it posts either an adapter that binds each list's title and time to a row, or an empty-state
 * code.
 */
package com.pelvodex.market.ui.backups;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.backups.cloudlist.CloudBackupAdapter;

import java.util.List;

/**
 * Loads the list of backups and sends a CloudBackupAdapter back to the fragment.
 */
class LoadBackupListTask implements Runnable {
    final CloudBackupFragment fragment;

    LoadBackupListTask(CloudBackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        CloudBackupAdapter cloudBackupAdapter;

        fragment.postMessage(2, null);

        List backupList = fragment.fetchBackupList();

        // Code 5 carries the adapter when at least one list came back. An empty or null result
        // posts 6 only while networkOk is set, and nothing more otherwise.
        if (backupList != null && backupList.size() > 0) {
            cloudBackupAdapter = new CloudBackupAdapter(
                    fragment.getMyActivity(), backupList,
                    R.layout.cloud_backup_name_item, new String[]{
                            "title", "time"}, new int[]{
                    R.id.tv_list_name,
                    R.id.tv_list_name_time});
            fragment.postMessage(5, cloudBackupAdapter);
        } else if (fragment.networkOk) {
            fragment.postMessage(6, null);
        }
    }
}
