/*
 * Asks the user to allow drawing over other apps: one button just closes the dialog, and the other
 * requests the overlay permission through AndPermission and closes the dialog only when it is
 * granted. onCreate styles the window as transparent, centered and untitled, and stops a touch
 * outside from closing it.
 */
package com.pelvodex.market.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvodex.market.ui.util.ToastUtil;
import com.pelvodex.market.util.LogUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

public class FloatWindowDialog extends Dialog {
    private Context mContext;
    public static int OVERLAY_PERMISSION_REQ_CODE=1234;//悬浮窗权限请求码

    public FloatWindowDialog(Context context) {
        super(context);
        // Kept because inflating the layout, the permission request and the toasts all need a
        // Context.
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Must run before setContentView in initView, because a window feature cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Together with the two buttons, this leaves "not open", a granted permission or the back
        // key as the ways to close the dialog.
        setCanceledOnTouchOutside(false);
    }

    private void initView(){
        View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_float_window_pelvodex,null);
        this.setContentView(view);
        TextView tvNotOpen=(TextView) view.findViewById(R.id.tv_not_open);
        TextView tvGoToOpen=(TextView) view.findViewById(R.id.tv_go_to_open);
        tvNotOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismiss();
            }
        });

        tvGoToOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //申请悬浮窗口权限
                AndPermission.with(mContext)
                        .overlay()
                        .onDenied(new Action<Void>() {
                            @Override
                            public void onAction(Void data) {
                                LogUtil.d("AndPermission 这是悬浮窗的onDenied");
                                // On denial the dialog stays open, so the user can try again.
                                ToastUtil.toastShort(mContext,"开启权限失败~");
                            }
                        })
                        .onGranted(new Action<Void>() {
                            @Override
                            public void onAction(Void data) {
                                LogUtil.d("AndPermission 这是悬浮窗的onGranted");
                                ToastUtil.toastShort(mContext,"开启权限成功，去做任务吧~");
                                dismiss();
                            }
                        }).start();
            }
        });
    }

}
