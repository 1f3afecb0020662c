/*
 * Maps the SD card tab's bottom buttons. Buttons 0 and 1 open a waiting dialog and start a move or
 * uninstall worker over SDInstalledAppDapter's static selection. Button 2 selects every SD app and
 * button 3 deselects every SD app. The selection lives in the adapter's static selectedApps list
 * and checkedStates map, keyed by list position. List refreshes are posted to the activity's
 * messageHandler. Unlike the phone tab, moving has no device-model check.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.AlertDialog;
import android.view.View;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.adapter.SDInstalledAppDapter;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.view.BottomViewLayout;

/**
 * SD卡标签页底部按钮点击监听器
 */
class SdBottomClickListener implements BottomViewLayout.ItemClickListener {
    final MovePKActivity activity;

    SdBottomClickListener(MovePKActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, View clickedView) {
        switch (position) {
            // 迁移动作
            case 0:
                // The dialog travels into the thread, which posts it back inside a refresh or
                // empty-options task when it is done.
                AlertDialog movingDialog = DialogUtil.createWaitingDialog(activity.getMyActivity(),
                        activity.getString(R.string.dialog_content_move));

                new SdMoveThread(this, movingDialog).start();
                break;
            // 卸载动作
            case 1:
                AlertDialog removingDialog = DialogUtil.createWaitingDialog(activity.getMyActivity(),
                        activity.getString(R.string.dialog_content_uninstall));
                new SdUninstallThread(this, removingDialog).start();

                break;
            // 全选操作
            case 2:
                if (MovePKActivity.headAndBody != null && activity.sdListView != null
                        && MovePKActivity.sdOption.getVisibility() == View.VISIBLE
                        && SDInstalledAppDapter.selectedApps != null
                        && SDInstalledAppDapter.selectedApps.size() != 0) {
                    // 先清除已选择的记录
                    SDInstalledAppDapter.selectedApps.clear();
                    // Runs only when at least one app is already selected. Clearing first keeps
                    // each app in the list once, and index i marks row i checked, so 3 apps set
                    // keys 0, 1 and 2.
                    for (int i = 0; i < MovePKActivity.sdApps.size(); i++) {
                        SDInstalledAppDapter.selectedApps.add(MovePKActivity.sdApps.get(i));
                        SDInstalledAppDapter.checkedStates.put(i, true);
                    }
                    // 执行adapter的刷新动作
                    activity.messageHandler.post(new MovePKActivity.AdapterRefreshTask());
                }
                break;
            // 反选操作
            case 3:
                if (MovePKActivity.headAndBody != null && activity.sdListView != null
                        && MovePKActivity.sdOption.getVisibility() == View.VISIBLE
                        && SDInstalledAppDapter.selectedApps != null
                        && SDInstalledAppDapter.selectedApps.size() != 0) {
                    // Each SD app is removed and its row unchecked, which leaves nothing selected,
                    // so the option bar is hidden afterwards.
                    for (int j = 0; j < MovePKActivity.sdApps.size(); j++) {
                        SDInstalledAppDapter.selectedApps.remove(MovePKActivity.sdApps.get(j));
                        SDInstalledAppDapter.checkedStates.put(j, false);
                    }
                    // 执行adapter的刷新动作
                    activity.messageHandler.post(new MovePKActivity.AdapterRefreshTask());
                    // 当反选后，底部的图标消失
                    activity.showOption(null);
                }
                break;

            default:
                break;
        }

    }
}
