/*
 * Maps the phone tab's four bottom buttons to actions. Positions 0 and 1 open a waiting dialog and
 * start a move or uninstall worker over the apps the user has selected. Positions 2 and 3, when
 * their guards pass, select or clear every app by rewriting the adapter's static selection list
 * and checked map. Because the selection lives in static fields of MobileInstalledAppDapter and
 * MovePKActivity, the workers read whatever this listener left there. List refreshes are posted to
 * the activity's messageHandler.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.adapter.MobileInstalledAppDapter;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.view.BottomViewLayout;

/**
 * 手机标签页底部按钮监听器
 */
class MobileBottomClickListener implements BottomViewLayout.ItemClickListener {
    final MovePKActivity activity;

    MobileBottomClickListener(MovePKActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, View clickedView) {
        switch (position) {
            case 0:
                // On devices the activity's model check flags, the move is refused with a toast
                // before any dialog or thread is created; uninstall has no such check.
                if (MovePKActivity.isBlacklistedModel()) {
                    Toast.makeText(activity.getMyActivity(), "此功能暂不支持小米手机", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 迁移动作
                AlertDialog movingDialog = DialogUtil.createWaitingDialog(activity.getMyActivity(),
                        activity.getString(R.string.dialog_content_move));

                // The dialog goes to the worker, which posts a task carrying it back once the work
                // finishes.
                new MobileMoveThread(this, movingDialog).start();
                break;
            case 1:
                // 卸载动作
                AlertDialog removingDialog = DialogUtil.createWaitingDialog(activity.getMyActivity(),
                        activity.getString(R.string.dialog_content_uninstall));
                new MobileUninstallThread(this, removingDialog).start();

                break;
            case 2:
                // 全选操作
                if (MovePKActivity.headAndBody != null && activity.mobileListView != null
                        && activity.mobileListView.getVisibility() == View.VISIBLE
                        && MovePKActivity.mobileOption.getVisibility() == View.VISIBLE
                        && MobileInstalledAppDapter.installedApps != null
                        && MobileInstalledAppDapter.installedApps.size() != 0) {
                    // 先清除已选择的记录
                    MobileInstalledAppDapter.installedApps.clear();
                    // Select-all runs only when at least one app is already selected. Clearing
                    // first means adding every app leaves each one in the list once. Keys follow
                    // mobileApps indexes, so 5 apps set keys 0 to 4 to true.
                    for (int i = 0; i < MovePKActivity.mobileApps.size(); i++) {
                        MobileInstalledAppDapter.installedApps.add(MovePKActivity.mobileApps.get(i));
                        MobileInstalledAppDapter.checkedMap.put(i, true);
                    }
                    activity.messageHandler.post(new MovePKActivity.AdapterRefreshTask());
                }
                break;
            case 3:
                // 反选操作
                if (activity.mobileListView.getVisibility() == View.VISIBLE
                        && MovePKActivity.mobileOption.getVisibility() == View.VISIBLE
                        && MobileInstalledAppDapter.installedApps != null
                        && MobileInstalledAppDapter.installedApps.size() != 0) {
                    // Removes every listed app from the selection and unchecks each index, which
                    // empties the selection, so the bottom options are then hidden through
                    // showOption(null).
                    for (int j = 0; j < MovePKActivity.mobileApps.size(); j++) {
                        MobileInstalledAppDapter.installedApps.remove(MovePKActivity.mobileApps.get(j));
                        MobileInstalledAppDapter.checkedMap.put(j, false);
                    }
                    activity.messageHandler.post(new MovePKActivity.AdapterRefreshTask());
                    // 必须再次点击才能显示出底部图标
                    activity.showOption(null);
                }
                break;
            default:
                break;

        }

    }
}
