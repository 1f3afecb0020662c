/*
 * Click handler for the popup's move button: it dismisses the popup, builds a waiting dialog from
 * a string resource, and starts MoveToPhoneThread with that dialog when
 * MovePKActivity.batchSupported is set; otherwise it only shows a short toast.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.MovePKActivity;
import com.pelvodex.market.ui.util.DialogUtil;

class MoveToPhoneListener implements View.OnClickListener {
    final OverlayPopupListener owner;
    private final MyAppInfo app;

    MoveToPhoneListener(OverlayPopupListener paramOverlayPopupListener,
                        MyAppInfo paramKeyValue) {
        this.owner = paramOverlayPopupListener;
        this.app = paramKeyValue;
    }

    @Override
    public void onClick(View paramView) {
        owner.adapter.popupWindow.dismiss();
        AlertDialog localAlertDialog = DialogUtil.createWaitingDialog(
                owner.adapter.context, owner.adapter.context
                        .getString(R.string.dialog_content_move));
        // This is a static flag on MovePKActivity; when it is false, no worker thread starts.
        if (MovePKActivity.batchSupported) {
            new MoveToPhoneThread(this, this.app, localAlertDialog).start();
        } else {
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(owner.adapter.context, "移动到SD卡功能需系统为2.2及以上才可使用", 0).show();
        }
    }
}
