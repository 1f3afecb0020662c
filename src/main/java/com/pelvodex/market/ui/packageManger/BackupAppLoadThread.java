/*
 * Runs off the UI thread to list the files in the backup folder under external storage and turn
 * them into backup entries with a new list adapter. It leaves both in the fragment's static
 * backupApps and backupAdapter fields, then hands the list refresh to the static uiHandler.
 */
package com.pelvodex.market.ui.packageManger;

import com.pelvodex.market.ui.packageManger.backup.BackupFileHelper;
import com.pelvodex.market.ui.packageManger.adapter.BackupAppAdapter;
import com.pelvodex.market.util.StorageUtil;

import java.io.File;
import java.util.List;

/**
 * 备份应用加载备份文件
 */
class BackupAppLoadThread extends Thread {
    final MoveBackupFragment fragment;

    BackupAppLoadThread(MoveBackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.logDebug("进入加载备份应用的线程");
        // For example, a storage path of "/mnt/sdcard" gives "/mnt/sdcard/pelvodex/backupapps/".
        String backupDir = StorageUtil.getExternalStoragePath(this.fragment.getMyActivity()) + "/pelvodex/backupapps/";
        List<File> backupFiles = this.fragment.backupFileManager.listFiles(backupDir);
        MoveBackupFragment.backupApps = BackupFileHelper.loadBackupInfos(this.fragment.getMyActivity(), backupFiles);
        this.fragment.logDebug("backupList.size = " + MoveBackupFragment.backupApps.size());
        MoveBackupFragment.backupAdapter = new BackupAppAdapter(this.fragment.getMyActivity(), MoveBackupFragment.backupApps);
        // This is posted last, so backupApps and backupAdapter are already assigned when the
        // updater runs on the handler's thread.
        MoveBackupFragment.uiHandler.post(new MoveBackupFragment.BackupListUpdater(this.fragment.loadingDialog));
    }
}
