/*
 * Confirmation callback for a batch update: onConfirm passes a fixed message to access$2500 on the
 * click listener's view, and onCancel does nothing.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.ui.util.DownloadController;

class UserAppUpdateCallback implements DownloadController.DialogCallback {
    final UserAppUpdateClickListener listener;

    UserAppUpdateCallback(UserAppUpdateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm()
    {
        PageUserAppListView.access$2500(listener.outer, "一键更新启动");
    }

    @Override
    public void onCancel()
    {
        // Do nothing.
    }
} // End of class UserAppUpdateCallback defination.
