/*
 * Non-cancelable prompt used from NativeTaskListActivity when a needed permission is off. Its
 * texts are built from the SupTask unit name. Cancel dismisses and finishes the activity. The
 * positive button opens the system usage-access settings for a result with request code 121. If
 * that screen cannot be opened, the user gets a toast and the dialog closes along with the
 * activity.
 */
package com.talvelor.suptask.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvelor.suptask.R;
import com.talvelor.suptask.SupTask;
import com.pelvodex.market.ui.util.ToastUtil;
import com.talvelor.suptask.view.components.NativeTaskListActivity;

public class getRecordDialog extends Dialog {

    private Context mContext;

    /**
     * Request code 121 tags the usage-access settings result when it returns to
     * NativeTaskListActivity.
     */
    public static final int REQUSET_CODE_STABLE_ACTIVITY = 121; //推荐稳定性设置页面请求码

    public getRecordDialog(Context context) {
        super(context);
        this.mContext = context;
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
        setCancelable(false);
        // Together with setCancelable(false), neither back nor outside taps close it, so the user
        // must choose one of the two buttons.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_record_discription, null);
        setContentView(inflate);
        TextView cancel = (TextView) inflate.findViewById(R.id.tv_fixation_task_cancel);//取消
        TextView discriptionTv = (TextView)inflate.findViewById(R.id.dialog_persion_discription_state);
        TextView sign1 = (TextView) inflate.findViewById(R.id.tv_sign1);
        TextView postive = (TextView) inflate.findViewById(R.id.tv_fixation_task_postive);//去使用记录权限设置页面

        // The SupTask unit name is spliced into all three texts, so the wording follows whatever
        // unit the app reports.
        discriptionTv.setText("相关权限未打开，可能获取不到"+ SupTask.getUnit()+"，点击");
        sign1.setText("“我要赚”"+SupTask.getUnit()+"，找到当前应用，开启允许访问使用记录");
        postive.setText("我要赚"+SupTask.getUnit());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before its host activity finishes, so its window is not
                // left attached to a finishing activity.
                dismiss();
                 // 取消
                ((NativeTaskListActivity)mContext).finish();
            }
        });
        postive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // ACTION_USAGE_ACCESS_SETTINGS opens the system-wide list rather than a page
                    // for this app, so the user must locate the app, as the sign1 text instructs.
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    ((NativeTaskListActivity)mContext).startActivityForResult(intent, REQUSET_CODE_STABLE_ACTIVITY);

                } catch (Exception e) {
                    // Reached when the settings screen cannot be started. The user is told the
                    // device cannot do these tasks, then the dialog and its host activity close.
                    ToastUtil.toastShort(mContext, "经检测，您的手机暂不支持体验任务赚"+SupTask.getUnit()+"~");
                    dismiss();
                    ((NativeTaskListActivity)mContext).finish();
                }
            }
        });
    }
}
