/*
 * Sort-popup handler that orders the shared static backupApps list by size. It then builds a fresh
 * adapter over that list and sets it on the static list view.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;

import com.pelvodex.market.ui.packageManger.adapter.BackupAppAdapter;

class BackupSelectTwoListener implements View.OnClickListener {
    final MoveBackupFragment fragment;

    BackupSelectTwoListener(MoveBackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.sortPopup.dismiss();
        this.fragment.appInfoManager.sortBySize(MoveBackupFragment.backupApps);
        MoveBackupFragment.backupAdapter = new BackupAppAdapter(this.fragment.getMyActivity(), MoveBackupFragment.backupApps);
        MoveBackupFragment.backupListView.setAdapter(MoveBackupFragment.backupAdapter);
        MoveBackupFragment.backupListView.postInvalidate();
    }
}
