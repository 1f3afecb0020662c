/*
 * Confirmation popup before a task, identified by an app id and a task id, is cancelled. The
 * cancel button posts both ids, plus the shared parameters from HttpParamUtil, to the cancel
 * endpoint through OkGo. On success it shows a toast, sends a cancel-success broadcast and closes
 * the dialog. The continue button only dismisses.
 */
package com.talvelor.suptask.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvelor.suptask.R;
import com.talvelor.suptask.http.HttpParamUtil;
import com.talvelor.suptask.http.SupStringCallBack;
import com.pelvodex.market.ui.util.ToastUtil;
import com.lzy.okgo.OkGo;

/**
 * Description : 取消深度任务前的弹框
 */

public class CancelTaskDialog extends Dialog {
    private Context mContext;
    /**
     * Sent as the "appid" form field of the cancel request.
     */
    private String mAppId;
    /**
     * Sent as the "tid" form field of the cancel request.
     */
    private String mAppTaskId;

    public CancelTaskDialog(Context context, String appid, String appTaskId) {
        super(context);
        this.mContext = context;
        this.mAppId = appid;
        this.mAppTaskId = appTaskId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        mWindow.setAttributes(params);
        // Outside taps no longer close it, but cancelable keeps its default, so the back key still
        // can.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_cancel_task_layout, null);
        setContentView(inflate);
        TextView cancelTask = (TextView) inflate.findViewById(R.id.tv_cancel_task);
        TextView continueTask = (TextView) inflate.findViewById(R.id.tv_continue_task);
        cancelTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit leaves the dialog open while the request runs; only the success callback
                // closes it.
                submit();
            }
        });
        continueTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void submit() {
        // The request carries appid and tid first, then the common parameter set returned by
        // HttpParamUtil for this context.
        OkGo.post("http://api.tasks.example/tasklist/canceltask")
                .params("appid", mAppId)
                .params("tid", mAppTaskId)
                .params(HttpParamUtil.getParams(mContext))
                .execute(new SupStringCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        // The toast uses the dialog's stored context because the callback runs in
                        // an anonymous class and reaches the dialog through CancelTaskDialog.this.
                        ToastUtil.toastShort(CancelTaskDialog.this.mContext, "取消成功~");

                        // Implicit broadcast with no extras; any receiver registered for this
                        // action string is told the cancel succeeded.
                        Intent intent = new Intent("com.talvelor.taskad.cancel.task.success");
                        CancelTaskDialog.this.mContext.sendBroadcast(intent);

                        CancelTaskDialog.this.dismiss();
                    }
                });
    }
}
