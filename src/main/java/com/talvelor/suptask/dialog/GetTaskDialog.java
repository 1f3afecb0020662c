package com.talvelor.suptask.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvelor.suptask.util.SdkDateUtil;

/**
 * Tells the user that the screenshot task is theirs now, and how long they have to finish it.
 */
public class GetTaskDialog extends Dialog {

    private final int endTime;

    /** endTime: the seconds left to finish the task. */
    public GetTaskDialog(Context context, int endTime) {
        super(context);
        this.endTime = endTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(getContext());
        message.setText("任务领取成功，请在" + SdkDateUtil.changeSecond(endTime) + "内完成");
        TextView ok = new TextView(getContext());
        ok.setText("知道了");
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(pad, pad, pad, 0);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(message);
        layout.addView(ok);
        setContentView(layout);
    }
}
