/*
 * Handles the uninstall button of a mobile app popup. It closes the popup, shows a waiting dialog
 * with the uninstall message and starts a MobileAppUninstallTask, passing it the dialog.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.DialogUtil;

class MobileAppUninstallListener implements View.OnClickListener
{
    private final MyAppInfo records;
    final MobileAppMenuListener parent;

    MobileAppUninstallListener(MobileAppMenuListener parent, MyAppInfo records)
    {
        this.parent = parent;
        this.records = records;
    }

    @Override
    public void onClick(View view)
    {
        this.parent.adapter.popupWindow.dismiss();
        AlertDialog alertDialog = DialogUtil.createWaitingDialog(this.parent.adapter.context, this.parent.adapter.context.getString(R.string.dialog_content_uninstall));
        // Whatever the variable name suggests, the thread started here runs the uninstall, and
        // onClick returns without waiting for it.
        Thread moveTask = new MobileAppUninstallTask(this, this.records, alertDialog);
        moveTask.start();
    }
}
