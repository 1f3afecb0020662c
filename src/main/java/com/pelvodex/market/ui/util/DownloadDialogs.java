/*
 * Shared entry point for download-related dialogs: cache clearing, the unfinished-download check
 * and the error feedback form. Clearing happens in two steps. showClearConfirm asks first, then
 * showClearDialog starts a ClearCacheRunnable thread that calls back into waitForPauseDone.
 * startPendingCheck hands the check off to PendingDownloadTask. submitErrorLog packs device, user
 * and download-log data into JSON and sends it. ErrorLogCallback reports the result through
 * logDebug and logError.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.model.PhoneInfo;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.bussiness.factory.RequestFactory;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONObject;

/**
 * 下载提示框集
 *
 */
public class DownloadDialogs {

    // 对象属性
    private static DownloadDialogs instance = null;

    private DownloadDialogs() {
        super();
    }

    /**
     * Creates the single instance on the first call; later calls return that same object.
     */
    public static DownloadDialogs getInstance() {
        if (DownloadDialogs.instance == null) {
            DownloadDialogs.instance = new DownloadDialogs();
        }
        return DownloadDialogs.instance;
    }

    // 对象方法

    /**
     * 循环暂停下载项，超过20次仍未完成则关闭对话框并提示失败
     */
    final void waitForPauseDone(Context context, Dialog dialog, TextView statusText, Handler handler, int waitTimes) throws Exception{
        
            // Works by recursion with a one-second sleep per pass. While canPause stays true,
            // calls with waitTimes 0 through 20 each post a status update, call startAll and
            // sleep. The 22nd call (waitTimes 21) then dismisses the dialog and posts the failure
            // toast, after roughly 21 seconds. A false canPause ends the wait at once, with no
            // toast. Because of the sleeps, this must run off the UI thread, as it does in
            // ClearCacheRunnable.
            if (waitTimes > 20){
                dialog.dismiss();
                handler.post(new PauseFailToastRunnable(this, context));
            }else{
                if (CommonUtil.appSettings.canPause()){
                    handler.post(new PauseStatusRunnable(this, statusText));
                    CommonUtil.appSettings.startAll();
                    Thread.sleep(1000);
                    waitForPauseDone(context, dialog, statusText, handler, waitTimes + 1);
                }
            }
        
    }

    /**
     * Builds a dialog whose plain TextView serves as a live status line, then starts the clearing
     * worker before showing the dialog. The worker gets the same TextView and posts every update
     * through handler, so handler should belong to the UI thread.
     */
    void showClearDialog(Context context, Handler handler) {
        MyDialogContentView dialogView = new MyDialogContentView(context);
        dialogView.setIcon(R.drawable.nf_icon);
        dialogView.setTitle(R.string.set_clear_title);
        TextView message = new TextView(context);
        message.setPadding(20, 10, 20, 10);
        message.setTextColor(context.getResources().getColor(R.color.title_color));
        message.setMinLines(4);
        dialogView.addView(message);

        final Dialog dialog = DialogUtil.createContentDialog(context, dialogView);
        dialogView.setButton_2("知道了", new DismissDialogClickListener(this, dialog));

        Thread workThread = new Thread(new ClearCacheRunnable(this, context, dialog, message, handler));
        workThread.start();

        dialog.show();
    }

    /**
     * Runs PendingDownloadTask, which reads the saved flags and pending items, then prompts,
     * resumes after a delay, or does nothing. Its doInBackground never reads the "go" argument.
     */
    public void startPendingCheck(Context context) {
        PendingDownloadTask task = new PendingDownloadTask(this, context);


        task.execute2(new String[]{"go"});
    }

    /**
     * First step of clearing: a confirmation dialog. Its cancel button only dismisses. Its confirm
     * button calls showClearDialog with the same context and handler.
     */
    public void showClearConfirm(final Context context, final Handler handler) {
        MyDialogContentView dialogView = new MyDialogContentView(context);
        dialogView.setIcon(R.drawable.nf_icon);
        dialogView.setTitle(R.string.set_clear_title);

        LinearLayout dialogInnerView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.download_size_dialog, null);
        TextView text = (TextView) dialogInnerView.findViewById(R.id.show_message);
        text.setText(R.string.set_clear_message);

        CheckBox chk = (CheckBox) dialogInnerView.findViewById(R.id.not_prompt);
        chk.setText("下次不再提示");
        // This dialog hides the shared layout's checkbox. Its label and checked state are set, but
        // this method never reads them back.
        chk.setVisibility(View.GONE);
        chk.setChecked(true);
        dialogView.addView(dialogInnerView);

        final Dialog dialog = DialogUtil.createContentDialog(context, dialogView);

        dialogView.setButton_1("取消", new DismissDialogListener(this, dialog));

        dialogView.setButton_3("确定", new ClearConfirmListener(this, dialog, context, handler));
        dialog.show();
    }

    /**
     * Feedback form with an editable log field. The log is put into the field only when
     * FileLogger.enabled is set, and a null log becomes an empty field. FeedbackSubmitListener
     * receives both the edit field and the original logString.
     */
    public void showSubmitErrorDialog(final Context context, final String logString) {
        MyDialogContentView dialogView = new MyDialogContentView(context);
        dialogView.setIcon(null);
        dialogView.setTitle(R.string.dialog_submit_error);

        LinearLayout dialogInnerView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_submit_error, null);
        final EditText editText = (EditText) dialogInnerView.findViewById(R.id.edit);
        if (FileLogger.enabled) {
            editText.setText(logString == null ? "" : logString);
        } else {
            editText.setText("");
        }

        dialogView.addView(dialogInnerView);

        final Dialog dialog = DialogUtil.createContentDialog(context, dialogView);

        dialogView.setNegativeButton(R.string.dialog_btn_negative, new CancelSubmitListener(this, dialog));

        dialogView.setPositiveButton("同意并提交信息",
                new FeedbackSubmitListener(this, dialog, context, editText, logString));

        dialog.show();
    }

    /**
     * log debug info
     *
     * @param logInfo
     */
    public void logDebug(String logInfo) {
        // The tag is the class's toString, for example "class
        // com.pelvodex.market.ui.util.DownloadDialogs".
        FileLogger.info(this.getClass().toString(), logInfo);
    }

    /**
     * log error
     *
     * @param ex
     */
    public void logError(Throwable ex) {
        FileLogger.error(this.getClass().toString(), ex);
    }

    /**
     * empty error
     *
     * @param context
     */
    public void showEmptySubmitError(Context context) {
        // Opens the feedback form with no log, so the edit field starts empty whatever
        // FileLogger.enabled says.
        this.showSubmitErrorDialog(context, null);
    }

    /**
     * Combines the description, device data, user id and download log into one JSON object and
     * sends it through the request adapter, with ErrorLogCallback receiving the result. Any
     * exception while building or sending is logged through logError and does not reach the
     * caller.
     */
    public void submitErrorLog(Context context, String info) {
        try {
            String des = info;
            // 获取手机相关信息
            String phoneData = new PhoneInfo(context).toJson().toString();
            String uid = UserInfo.peekInstance().getUid();

            String downLog = CommonUtil.appSettings.getLog().toString();

            JSONObject obj = new JSONObject();
            obj.put("uid", uid);
            obj.put("describe", des);
            // phoneData is PhoneInfo's JSON turned into a string, so the sent object holds it as
            // an escaped string value, not a nested object.
            obj.put("phoneData", phoneData);
            obj.put("downLog", downLog);

            // send data
            this.logDebug("提交错误日志: " + obj.toString());

            // The whole JSON text is sent as the single value paired with the key data.
            RequestFactory.createAdapter(4)
                    .send("http://xml.appstore.example/v18/usererrorlog.php", new String[]{"data"},
                    new String[]{obj.toString()}, new ErrorLogCallback(this));

        } catch (Exception ex) {
            this.logError(ex);
        }
    }
}
