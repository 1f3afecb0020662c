/*
 * Handles clicks from the download page's popup menu by comparing the clicked view by identity
 * against six stored buttons. The matching button resumes all downloads, queues the DAO's pending
 * items, opens the delete dialog, starts a local APK scan, or broadcasts one of two jump requests.
 * Whatever was clicked, the popup is dismissed afterwards.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.ui.base.localapk.LocalApkScanTask;
import com.pelvodex.market.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DownMenuClickListener implements View.OnClickListener {
    final PageDownAppListView listView;
    private final View resumeButton;
    private final View addQueueButton;
    private final AppDao adapterHolder;
    private final View deleteButton;
    private final View feedbackButton;
    private final View chooseJumpButton;
    private final View listJumpButton;
    private final PopupWindow popupWindow;

    DownMenuClickListener(PageDownAppListView listView, View startAll, View continueAll,
                          AppDao adapterHolder, View pauseAll, View deleteAll,
                          View listJump, View manuallyJump, PopupWindow menuWindow) {
        this.listView = listView;
        resumeButton = startAll;
        addQueueButton = continueAll;
        this.adapterHolder = adapterHolder;
        deleteButton = pauseAll;
        feedbackButton = deleteAll;
        chooseJumpButton = listJump;
        listJumpButton = manuallyJump;
        popupWindow = menuWindow;
    }

    @Override
    public void onClick(View v) {
        // The first two actions need the shared settings object. When it is null, those clicks
        // match no branch and only dismiss the popup.
        if (resumeButton == v && CommonUtil.appSettings != null) {
            CommonUtil.appSettings.resumeAll();
        } else if (addQueueButton == v && CommonUtil.appSettings != null) {
            List<NewsItem> list = adapterHolder.getItemsToQueue();
            if (list != null && list.size() > 0) {
                List<DownloadTask> tasks = new ArrayList<DownloadTask>();
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    NewsItem item = (NewsItem) iterator.next();
                    tasks.add(item.toDownloadTask());
                }
                CommonUtil.appSettings.addAllToQueue(listView.context, tasks);
            }
        } else if (deleteButton == v) {
            List<NewsItem> list = adapterHolder.getItemsToDelete();
            if (list != null && list.size() > 0) {
                // Nothing is removed on this click; the list and the DAO are passed to the list
                // view's dialog.
                listView.showDeleteDialog(list, adapterHolder);
            }

        } else if (feedbackButton == v) {
            // The scan task is executed with a single empty-string argument.
            new LocalApkScanTask(listView.getContext())
                    .execute(new String[]{""});
        } else if (chooseJumpButton == v) {
            Intent intent = new Intent("mmy_choose_jump");
            // Both jump buttons send the same broadcast action and differ only in the jumpType
            // extra: 59 here and 60 below.
            intent.putExtra("jumpType", 59);
            listView.getContext().sendBroadcast(intent);
        } else if (listJumpButton == v) {
            Intent intent = new Intent("mmy_choose_jump");
            intent.putExtra("jumpType", 60);
            listView.getContext().sendBroadcast(intent);
        }
        // Runs for every click, including views that match none of the buttons.
        popupWindow.dismiss();
    }
}
