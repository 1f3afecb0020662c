/*
 * Handles the feedback dialog's submit button: it closes the dialog, thanks the user with a toast,
 * then hands the typed text to DownloadDialogs.submitErrorLog.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class FeedbackSubmitListener implements View.OnClickListener {
    private final DownloadDialogs owner;
    private final Dialog dialog;
    private final Context context;
    private final EditText input;
    private final String errorInfo;

    FeedbackSubmitListener(DownloadDialogs owner, Dialog dialog, Context context, EditText input, String errorInfo) {
        this.owner = owner;
        this.dialog = dialog;
        this.context = context;
        this.input = input;
        this.errorInfo = errorInfo;
    }

    public void onClick(View v) {
        dialog.dismiss();
        Toast.makeText(context, "感谢您帮助我们进步。", Toast.LENGTH_SHORT).show();
        // When FileLogger.enabled is false, the download error details are appended after the
        // user's text; when it is true, only the user's text is sent.
        String message = com.pelvodex.market.util.FileLogger.enabled ? input.getText().toString()
                : input.getText().toString() + "\n 下载错误信息： " + errorInfo;
        owner.submitErrorLog(context, message);
    }
}
