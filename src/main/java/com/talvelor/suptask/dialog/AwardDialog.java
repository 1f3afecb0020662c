/*
 * Shows a centered, untitled reward popup whose cash line reads the unit name from SupTask
 * followed by "+" and the award amount. Both constructors store the context and the amount and
 * build the same format string. onCreate then inflates the layout through initView and centers the
 * window.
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
import com.talvelor.suptask.SupTask;

public class AwardDialog extends Dialog {
    private Context mContext;
    private String mAwardCandy;
    /**
     * Built as the unit name plus "+%1$s". The single positional slot takes the award string, so
     * an amount of "50" renders as the unit followed by "+50".
     */
    private String formatCandy;

    public AwardDialog(Context context, String mAwardCandy) {
        super(context);
        this.mContext = context;
        this.mAwardCandy = mAwardCandy;
        formatCandy=SupTask.getUnit()+"+%1$s";
    }

    public AwardDialog(Context context, String bonus, String type, String from) {
        super(context);
        this.mContext = context;
        // bonus is shown in the same way as mAwardCandy from the two-argument constructor.
        this.mAwardCandy = bonus;
        formatCandy=SupTask.getUnit()+"+%1$s";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // This must run before initView calls setContentView, because Android rejects window
        // features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        mWindow.setAttributes(params);
    }

    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_fixation_task, null);
        setContentView(inflate);
        TextView tvBxCandy = (TextView) inflate.findViewById(R.id.tv_bx_candy);
        TextView tvCash = (TextView) inflate.findViewById(R.id.tv_cash);
        // String.format fills %1$s with the award string as is; a null amount prints "null" after
        // the plus sign.
        tvCash.setText(String.format(formatCandy,mAwardCandy));
    }
}
