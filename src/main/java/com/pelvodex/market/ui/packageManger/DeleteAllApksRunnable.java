/*
 * Deletes each file named in the fragment's apkList, reporting progress by broadcast to the
 * progress screen it launches first. The static isBatchOperationStoped flag is reset here and
 * checked before each file, so a stop request ends the loop early. At the end, the summed byte
 * size goes to the fragment as message 112.
 */
package com.pelvodex.market.ui.packageManger;

import android.content.Intent;

import com.pelvodex.market.model.KeyValue;

import java.io.File;

class DeleteAllApksRunnable implements Runnable {
    final LocalApkManageFragment fragment;

    DeleteAllApksRunnable(LocalApkManageFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(fragment.getMyActivity(), LocalApkDeleteProgressActivity.class);
        fragment.startActivity(intent);

        try {
            // startActivity only requests the progress screen; this one-second pause comes before
            // any broadcast is sent.
            Thread.sleep(1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int total = fragment.apkList.size();
        int deleted = 0;
        Intent broadcastIntent = new Intent("com.pelvodex.market.ui.LocalApkReciver");
        LocalApkManageFragment.isBatchOperationStoped = false;
        long totalBytes = 0;

        for (int idx = 0; idx < total; idx++) {
            if (LocalApkManageFragment.isBatchOperationStoped) {
                break;
            }
            // Every visited entry is counted, even one whose file is missing: with three entries
            // and the second missing, broadcasts go out with num 1 and 3, size 3.
            deleted++;
            KeyValue entry = (KeyValue) fragment.apkList.get(idx);
            File file = new File(entry.getValue());
            if (file.exists()) {
                // The length is read before the delete, because a file that no longer exists
                // reports a length of 0.
                totalBytes += file.length();
                file.delete();
                fragment.getMyActivity().sendBroadcast(new Intent("mmy_aout_delete_app"));
                broadcastIntent.putExtra("operate", "delete");
                broadcastIntent.putExtra("name", entry.getKeyword());
                broadcastIntent.putExtra("size", total);
                broadcastIntent.putExtra("num", deleted);
                fragment.getMyActivity().sendBroadcast(broadcastIntent);
            }
        }
        fragment.sendDelayedMessage(112, Long.valueOf(totalBytes));
    }
}
