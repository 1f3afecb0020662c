/*
 * Prompt that either sends the user to a permission screen through
 * StableCheckUtil.gotoMeizuPermission or lets them skip. Both buttons close the dialog. Outside
 * taps do not close it, while the back key still does.
 */
package com.talvelor.suptask.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvelor.suptask.R;
import com.talvelor.suptask.util.StableCheckUtil;

public class MeiZuDialog extends Dialog {
    private Context mContext;

    public MeiZuDialog(Context context) {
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

        // Only outside taps are blocked; setCancelable keeps its default, so back still dismisses.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_meizu_layout, null);
        setContentView(inflate);
        TextView noSet = (TextView) inflate.findViewById(R.id.tv_no_set);
        TextView continueSet = (TextView) inflate.findViewById(R.id.tv_continue_set);
        // Button labels are set in code, overriding any text in the layout.
        continueSet.setText("立刻设置");
        noSet.setText("暂不设置");
        noSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        continueSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission screen is requested first. dismiss then runs unless
                // gotoMeizuPermission throws, in which case the dialog stays open.
                StableCheckUtil.gotoMeizuPermission(mContext);
                dismiss();
            }
        });
    }
}
