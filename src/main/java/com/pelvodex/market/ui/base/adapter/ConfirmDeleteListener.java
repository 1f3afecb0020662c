/*
 * Handles the confirm button of the adapter's delete dialog. On click it closes the dialog and
 * deletes the item's record through resumeDownload. If the box is ticked, it checks the task on a
 * worker thread. It then broadcasts a list refresh.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.bussiness.api.AppDao;

class ConfirmDeleteListener implements View.OnClickListener {

    final DownloadListAdapter adapter;
    private final Dialog dialog;
    private final AppDao downloadHelper;
    private final NewsItem bean;
    private final CheckBox checkBox;


    ConfirmDeleteListener(DownloadListAdapter adapter, Dialog dialog, AppDao downloadHelper, NewsItem bean, CheckBox checkBox) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.downloadHelper = downloadHelper;
        this.bean = bean;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();

        adapter.resumeDownload(downloadHelper, bean);
        if (checkBox.isChecked()) {
            // Starts only if the box, which showDeleteDialog pre-checks, is still ticked when
            // confirm is pressed.
            new Thread(new DeleteFileRunnable(this, bean))
                    .start();
        }

        // Sent at once, before the StateBroadcastTask that resumeDownload posts to run one second
        // later.
        Intent intent = new Intent("mmy_rest_down_list");
        DownloadListAdapter.appContext.sendBroadcast(intent);
    }
}
