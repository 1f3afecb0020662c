/*
 * Handles the system tab's bottom buttons. Position 0 opens a waiting dialog and starts a
 * SystemUninstallThread, position 3 deselects every system app, and every other position does
 * nothing. The selection lives in SystemInstalledAppDapter's static selectedApps list and
 * checkedStates map.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.AlertDialog;
import android.view.View;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.adapter.SystemInstalledAppDapter;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.view.BottomViewLayout;

class SystemBottomClickListener implements BottomViewLayout.ItemClickListener {
    final MovePKActivity activity;

    SystemBottomClickListener(MovePKActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, View clickedView) {
        switch (position) {
            // 卸载动作
            case 0:
                AlertDialog removingDialog = DialogUtil.createWaitingDialog(activity.getMyActivity(),
                        activity.getString(R.string.dialog_content_uninstall));
                new SystemUninstallThread(this, removingDialog).start();

                break;
            // 反选操作
            case 3:
                // Deselect runs only while the system page and its option bar are visible and
                // something is selected. Each system app is removed and row j unchecked, so 4 apps
                // clear keys 0 to 3. Then the list refresh is posted and the option bar hidden.
                if (MovePKActivity.systemPage.getVisibility() == View.VISIBLE
                        && MovePKActivity.systemOption.getVisibility() == View.VISIBLE
                        && SystemInstalledAppDapter.selectedApps != null
                        && SystemInstalledAppDapter.selectedApps.size() != 0) {
                    for (int j = 0; j < MovePKActivity.systemApps.size(); j++) {
                        SystemInstalledAppDapter.selectedApps.remove(MovePKActivity.systemApps.get(j));
                        SystemInstalledAppDapter.checkedStates.put(j, false);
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
