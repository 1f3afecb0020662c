/*
 * Handles taps in the download page's menu dialog. Each position maps to one action on the shared
 * download manager, on the page list, or as a broadcast, and the dialog is dismissed first.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.market.bean.DownloadAppInfo;
import com.pelvodex.market.bussiness.service.AppDataManager;
import com.pelvodex.market.ui.base.dialog.ShareDialog;
import com.pelvodex.market.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

class MenuItemClickListener implements DialogMenuView.MenuItemListener {
    final PageDownAppListView pageList;
    private final Dialog dialog;
    private final AppDataManager menuData;

    MenuItemClickListener(PageDownAppListView pageList, Dialog dialog, AppDataManager menuData) {
        this.pageList = pageList;
        this.dialog = dialog;
        this.menuData = menuData;
    }

    @Override
    public void onItemClick(DialogMenuView dmv, View v, int position) {
        // The dialog is dismissed before any action, so a position outside 0 to 5 still closes the
        // menu and has no other effect.
        dialog.dismiss();
        switch (position) {
            case 0:
                CommonUtil.downloadManager.stopAll();
                break;
            case 1:
                List<DownloadAppInfo> selectedApps = menuData.getSelectedApps();
                // A null or empty selection does nothing; otherwise each selected app is turned
                // into a task, and all of them are started together with the page's context.
                if(selectedApps!=null && selectedApps.size()>0){
                    List<DownloadTask> tasks = new ArrayList<>();
                   for(DownloadAppInfo info : selectedApps){
                       tasks.add(info.toTask());
                   }
                    CommonUtil.downloadManager.startAll(pageList.context,tasks);
                }
                break;
            case 2:
                List<DownloadAppInfo> allApps = menuData.getAllApps();
                if(allApps!=null && allApps.size()>0){
                    // Only a non-empty full list is handed to the page, together with this menu's
                    // data manager.
                    pageList.handleSelectedApps(allApps,menuData);
                }
                break;
            case 3:
                new ShareDialog(pageList.getContext()).show(new String[]{""});
                break;
            case 4:
                // Positions 4 and 5 send the same broadcast action and differ only in the jumpType
                // extra, 59 or 60.
                Intent jumpDownloadManage = new Intent("mmy_choose_jump");
                jumpDownloadManage.putExtra("jumpType", 59);
                pageList.getContext().sendBroadcast(jumpDownloadManage);
                break;
            case 5:
                Intent jumpOfflineDownloadManage = new Intent("mmy_choose_jump");
                jumpOfflineDownloadManage.putExtra("jumpType", 60);
                pageList.getContext().sendBroadcast(jumpOfflineDownloadManage);
                break;
        }

    }
}
