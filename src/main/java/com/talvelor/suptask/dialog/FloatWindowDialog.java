/*
 * Non-cancelable prompt asking the user to grant the draw-over-other-apps permission. One button
 * just dismisses. The other opens the system overlay-permission screen for this package and starts
 * it for a result through TaskDetailActivity with OVERLAY_PERMISSION_REQ_CODE. If opening that
 * screen throws, the dialog closes instead.
 */
package com.talvelor.suptask.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvelor.suptask.R;
import com.talvelor.suptask.view.components.TaskDetailActivity;

public class FloatWindowDialog extends Dialog {

    private Context mContext;

    /**
     * Request code 1234, passed with the settings intent, so the result returns to
     * TaskDetailActivity tagged with this value.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;

    public FloatWindowDialog(Context context) {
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
        // Setting both flags means neither the back key nor outside taps close it; only the
        // buttons do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_float_window, null);
        setContentView(inflate);
        TextView notOpen = (TextView) inflate.findViewById(R.id.tv_not_open);
        TextView sign1 = (TextView) inflate.findViewById(R.id.tv_sign1);
        TextView goToOpen = (TextView) inflate.findViewById(R.id.tv_go_to_open);


        sign1.setText("点击“去打开”，找到当前应用，开启允许悬浮窗。");

        notOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        goToOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The "package:" data URI scopes the overlay-permission screen to this app
                    // instead of the list of all apps. On success the dialog stays open behind
                    // that screen.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + mContext.getPackageName()));
                    ((TaskDetailActivity)mContext).startActivityForResult(intent,
                            OVERLAY_PERMISSION_REQ_CODE);
                } catch (Exception e) {
                    // Reached when the context is not a TaskDetailActivity (ClassCastException) or
                    // no activity handles the settings action. The dialog then closes without
                    // opening settings.
                    dismiss();
                    e.printStackTrace();
                }
            }
        });
    }
}
