/*
 * Deletes the files of apkList entries whose count is 1 or 2, broadcasting progress to the
 * progress screen it launches, then drops the deleted entries from apkList. Each iteration checks
 * the static isBatchOperationStoped flag, which this run resets at its start, so a stop request
 * halts the loop. A closing broadcast follows the loop, and the size text that formatTotalSize
 * builds from the removed entries goes to the fragment as message 113.
 */
package com.pelvodex.market.ui.packageManger;

import android.content.Intent;

import com.pelvodex.market.model.KeyValue;

import java.io.File;
import java.util.ArrayList;

class DeleteInstalledApksRunnable implements Runnable {
    final LocalApkManageFragment fragment;

    DeleteInstalledApksRunnable(LocalApkManageFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        Intent progressIntent = new Intent();
        progressIntent.setClass(fragment.getMyActivity(), LocalApkDeleteProgressActivity.class);
        fragment.startActivity(progressIntent);

        try {
            Thread.sleep(1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList toRemove = new ArrayList();
        int total = 0;
        // A null apkList leaves total at 0, so the loop is skipped and only the closing broadcast
        // and the message follow.
        if (fragment.apkList != null) {
            total = fragment.apkList.size();
        }
        Intent broadcastIntent = new Intent("com.pelvodex.market.ui.LocalApkReciver");
        LocalApkManageFragment.isBatchOperationStoped = false;
        int deleted = 0;

        for (int idx = 0; idx < total; idx++) {
            if (LocalApkManageFragment.isBatchOperationStoped) {
                break;
            }
            KeyValue entry = (KeyValue) fragment.apkList.get(idx);
            File file = new File(entry.getValue());
            int status = entry.getCount();
            if (!file.exists() || (status != 1 && status != 2)) {
                continue;
            }
            // A failed delete skips the entry: it is neither counted nor removed from apkList.
            if (!file.delete()) {
                continue;
            }
            deleted++;
            toRemove.add(entry);
            fragment.getMyActivity().sendBroadcast(new Intent("mmy_aout_delete_app"));
            broadcastIntent.putExtra("operate", "delete");
            broadcastIntent.putExtra("name", entry.getKeyword());
            broadcastIntent.putExtra("size", total);
            broadcastIntent.putExtra("num", deleted);
            fragment.getMyActivity().sendBroadcast(broadcastIntent);
        }

        // Removal waits until the index loop is done, since removing inside it would shift later
        // entries down and skip them.
        for (int idx = 0; idx < toRemove.size(); idx++) {
            KeyValue entry = (KeyValue) toRemove.get(idx);
            if (fragment.apkList.contains(entry)) {
                fragment.apkList.remove(entry);
            }
        }

        // The closing broadcast has num equal to size, using 1 and 1 when nothing was deleted.
        // Example: four entries with counts 1, 0, 2, 1 give per-file broadcasts num 1 to 3 with
        // size 4, then a closing one with size 3, num 3.
        if (deleted == 0) {
            broadcastIntent.putExtra("operate", "delete");
            broadcastIntent.putExtra("size", 1);
            broadcastIntent.putExtra("num", 1);
            fragment.getMyActivity().sendBroadcast(broadcastIntent);
        } else {
            broadcastIntent.putExtra("operate", "delete");
            broadcastIntent.putExtra("size", deleted);
            broadcastIntent.putExtra("num", deleted);
            fragment.getMyActivity().sendBroadcast(broadcastIntent);
        }

        String formattedSize = fragment.formatTotalSize(toRemove);
        fragment.sendDelayedMessage(113, formattedSize);
    }
}
