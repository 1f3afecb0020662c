/*
 * Runnable whose only work, when run, is calling the fragment's showScanningState.
 */
package com.pelvodex.market.ui.packageManger;

class RefreshListRunnable implements Runnable {

    final LocalApkManageFragment fragment;

    RefreshListRunnable(LocalApkManageFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        fragment.showScanningState();
    }
}
