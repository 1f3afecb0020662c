/*
 * Handles the confirm button of a dialog about one NewsItem. It first closes the dialog and then
 * acts on the item's state. States 3 and 4 run the adapter's PauseDownloadTask with the checkbox
 * value. States 2 and 6 resume through the adapter and broadcast a request to pick the next
 * download. Any other state only closes the dialog.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.model.NewsItem;

class DownloadClickListener implements View.OnClickListener {
    /**
     * ReloadTask reads this field to reach the adapter, so it is package-visible rather than
     * private.
     */
    final BaseListAdapter adapter;
    private final Dialog dialog;
    private final NewsItem bean;
    private final CheckBox checkBox;
    private final AppDao service;

    DownloadClickListener(BaseListAdapter adapter, Dialog dialog, NewsItem bean,
                          CheckBox checkBox, AppDao service) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.bean = bean;
        this.checkBox = checkBox;
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // 关对话框
        dialog.dismiss();
        // 处理点击按钮
        if ((bean.getState() == 3
                || bean.getState() == 4)
                && (bean.getDownloadState() == 2)) {
            BaseListAdapter.PauseDownloadTask pdt = adapter.new PauseDownloadTask(BaseListAdapter.appContext, bean);
            pdt.execute(checkBox.isChecked());
            return;
        }
        if ((bean.getState() == 3)
                || (bean.getState() == 4)) {
            BaseListAdapter.PauseDownloadTask pdt = adapter.new PauseDownloadTask(BaseListAdapter.appContext, bean);
            pdt.execute(checkBox.isChecked());
        } else {
            if ((bean.getState() == 2)
                    || (bean.getState() == 6)) {
                // 继续下载
                adapter.resumeDownload(service, bean);

                if (checkBox.isChecked()) {
                    // removeTaskIfIdle runs on a new thread, not the UI thread, and only when the
                    // checkbox is ticked.
                    new Thread(new ReloadTask(this, bean)).start();
                }

                // 重新去选定下个需要下载的应用
                BaseListAdapter.appContext.sendBroadcast(new Intent(
                        "mmy_rest_down_list"));
            }
        }

    }

}
