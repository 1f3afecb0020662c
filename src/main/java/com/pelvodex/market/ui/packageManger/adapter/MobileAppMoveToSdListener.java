/*
 * Handles the move-to-SD button: it closes the popup and picks one of three outcomes. A device
 * matched by isBlacklistedModel gets a toast. When batchSupported is set, a waiting dialog is
 * shown and a MobileAppMoveTask is started. Otherwise a different toast is shown.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.MovePKActivity;
import com.pelvodex.market.ui.util.DialogUtil;

class MobileAppMoveToSdListener implements View.OnClickListener
{
    private final MyAppInfo records;
    final MobileAppMenuListener parent;

    MobileAppMoveToSdListener(MobileAppMenuListener parent, MyAppInfo records)
    {
        this.parent = parent;
        this.records = records;
    }

    @Override
    public void onClick(View view)
    {
        this.parent.adapter.popupWindow.dismiss();
        // The model check comes first, so a matched device never starts the move even when
        // batchSupported is true.
        if (MovePKActivity.isBlacklistedModel())
        {
            Toast.makeText(this.parent.adapter.context, "此功能暂不支持小米手机", Toast.LENGTH_SHORT).show();
        } else if (MovePKActivity.batchSupported)
        {
            AlertDialog alertDialog = DialogUtil.createWaitingDialog(this.parent.adapter.context, this.parent.adapter.context.getString(R.string.dialog_content_move));
            Thread moveTask = new MobileAppMoveTask(this, this.records, alertDialog);
            moveTask.start();
        } else
        {
            Toast.makeText(this.parent.adapter.context, "移动到SD卡功能需系统为2.2及以上才可使用", Toast.LENGTH_SHORT).show();
        }
    }
}
