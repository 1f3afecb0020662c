/*
 * Non-cancelable prompt that shows a required time and an elapsed time and offers two ways out.
 * The constructor reads a format string from resources, and initView fills it with needTime and
 * then runTime and renders it as HTML. One button stops DetectionService and closes the dialog.
 * The other launches the stored package through PackageUtil and then closes.
 */
package com.talvelor.suptask.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvelor.suptask.R;
import com.talvelor.suptask.util.LogUtil;
import com.talvelor.suptask.util.PackageUtil;
import com.talvelor.suptask.view.components.DetectionService;

public class BackPromptDialog extends Dialog {
    private int mNeedTime;
    private int mRunTime;
    private Context mContext;
    /**
     * Read once in the constructor. Its placeholders are filled in order with mNeedTime and then
     * mRunTime, so they must accept two integers.
     */
    private String descFormat;
    private String mPackageName;

    public BackPromptDialog(Context context, int needTime, int runTime,String packageName) {
        super(context);
        this.mContext = context;
        Resources res = context.getResources();
        descFormat=res.getString(R.string.dialog_back_prompt_suggestion);
        this.mNeedTime = needTime;
        this.mRunTime = runTime;
        this.mPackageName=packageName;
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
        // With cancelable set to false, the back key and outside taps cannot close it; only the
        // two buttons call dismiss.
        setCancelable(false);

    }

    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_back_prompt_layout, null);
        setContentView(inflate);
        TextView cancelPrompt = (TextView) inflate.findViewById(R.id.tv_cancel_task_prompt);
        TextView descPrompt = (TextView) inflate.findViewById(R.id.tv_desc_prompt);
        TextView continuePrompt = (TextView) inflate.findViewById(R.id.tv_continue_task_prompt);
        cancelPrompt.setText("仍然退出");
        continuePrompt.setText("继续做任务");
        cancelPrompt.setGravity(Gravity.CENTER);
        continuePrompt.setGravity(Gravity.CENTER);
        // Html.fromHtml lets the resource string carry markup around the numbers. For example,
        // needTime 180 and runTime 60 fill the first and second placeholders respectively.
        descPrompt.setText(Html.fromHtml(String.format(descFormat, mNeedTime, mRunTime)));
        cancelPrompt.setOnClickListener(new View.OnClickListener() {//仍然退出
            @Override
            public void onClick(View v) {
                // The explicit Intent names DetectionService in this app. stopService has no
                // effect if the service is not running, and the dialog closes either way.
                Intent stopIntent = new Intent(mContext, DetectionService.class);
                mContext.stopService(stopIntent);
                dismiss();

            }
        });
        continuePrompt.setOnClickListener(new View.OnClickListener() {//继续做任务
            @Override
            public void onClick(View v) {
                // checkInstall is called only to build this log message. runAPP below is invoked
                // whatever it returns.
                LogUtil.d("这是 点击 了 runAPP~~~~包名--->"+mPackageName+"   是否安装---》"+PackageUtil.checkInstall(mContext, mPackageName));
                PackageUtil.runAPP(mContext,mPackageName);
                dismiss();
            }
        });

    }
}
