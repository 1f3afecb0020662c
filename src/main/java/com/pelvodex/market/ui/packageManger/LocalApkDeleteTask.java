/*
 * Deletes the APK files checked in the fragment's adapter and reports progress by broadcast. It
 * opens LocalApkDeleteProgressActivity and waits one second, then walks the checked items,
 * deleting each file that still exists and broadcasting progress after every item. Deleted entries
 * then leave apkList, and a final progress broadcast is sent. Last, showConfirmDialog gets code
 * 114 and the formatted total size of the deleted items.
 */
package com.pelvodex.market.ui.packageManger;

import android.content.Intent;
import android.util.Log;

import com.pelvodex.market.model.KeyValue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class LocalApkDeleteTask implements Runnable {
    final LocalApkManageFragment fragment;

    LocalApkDeleteTask(LocalApkManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Intent progressActivityIntent = new Intent();
        progressActivityIntent.setClass(this.fragment.getMyActivity(), LocalApkDeleteProgressActivity.class);
        this.fragment.startActivity(progressActivityIntent);

        try {
            Thread.sleep(1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List selectedItems = this.fragment.adapter.getCheckedItems();
        // With no checked items nothing more happens, and the progress activity stays open without
        // receiving any broadcast.
        if(selectedItems != null && selectedItems.size() > 0) {
            ArrayList deletedItems = new ArrayList();
            int size = selectedItems.size();
            int num = 0;
            // One intent is reused for every broadcast and its extras are overwritten each time,
            // so the final summary broadcast still carries the last item's name.
            Intent progressIntent = new Intent("com.pelvodex.market.ui.LocalApkReciver");
            // The flag is reset first so that a stop left over from an earlier batch does not end
            // this one at once.
            LocalApkManageFragment.isBatchOperationStoped = false;

            // The progress screen's stop sets isBatchOperationStoped, which ends the loop early. For
            // example, if that happens after the first of 3 items, num stays 1.
            for(int index = 0; index < size && !LocalApkManageFragment.isBatchOperationStoped; ++index) {
                // num counts every processed item, including ones whose file was already gone, so
                // it equals size when the loop is not stopped.
                ++num;
                Log.d("FENG", "num:" + num + ",size:" + size);
                KeyValue item = (KeyValue)selectedItems.get(index);
                // The item's value holds the full path of the APK file.
                File file = new File(item.getValue());
                if(file.exists()) {
                    deletedItems.add(item);
                    file.delete();
                    this.fragment.getMyActivity().sendBroadcast(new Intent("mmy_aout_delete_app"));
                }

                progressIntent.putExtra("operate", "delete");
                progressIntent.putExtra("name", item.getKeyword());
                progressIntent.putExtra("size", size);
                progressIntent.putExtra("num", num);
                this.fragment.getMyActivity().sendBroadcast(progressIntent);
                Log.d("FENG", "发送广播");
            }

            // Only items whose file existed are removed from apkList; entries for missing files
            // stay listed.
            for(int index = 0; index < deletedItems.size(); ++index) {
                KeyValue deleted = (KeyValue)deletedItems.get(index);
                if(this.fragment.apkList.contains(deleted)) {
                    this.fragment.apkList.remove(deleted);
                }
            }

            progressIntent.putExtra("operate", "delete");
            progressIntent.putExtra("size", size);
            progressIntent.putExtra("num", num);
            this.fragment.getMyActivity().sendBroadcast(progressIntent);
            String totalSize = this.fragment.formatTotalSize(deletedItems);
            this.fragment.showConfirmDialog(114, totalSize);
        }
    }
}
