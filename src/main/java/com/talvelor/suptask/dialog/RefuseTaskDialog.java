/*
 * Shows a caller-supplied description with two choices. Going back only dismisses. Continuing asks
 * the hosting DeepTaskDetailActivity to run getDeepTask and then closes.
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
import com.talvelor.suptask.view.components.DeepTaskDetailActivity;

public class RefuseTaskDialog extends Dialog {

    /**
     * Shown verbatim in dialog_content; a null value leaves the text empty.
     */
    private String mDesc;
    private Context mContext;

    public RefuseTaskDialog(Context context, String desc) {
        super(context);
        this.mContext = context;
        this.mDesc = desc;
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

        // Outside taps are ignored, but the back key still closes the dialog because cancelable
        // keeps its default.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_refuse_task_layout, null);
        setContentView(inflate);
        TextView mContent = (TextView)inflate.findViewById(R.id.dialog_content);
        mContent.setText(mDesc);
        TextView back = (TextView) inflate.findViewById(R.id.tv_back);
        TextView continueGet = (TextView) inflate.findViewById(R.id.tv_continue_get);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This listener casts mContext to DeepTaskDetailActivity, so the dialog must be created
        // with that activity as its context, or a click throws ClassCastException. getDeepTask
        // runs before dismiss.
        continueGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DeepTaskDetailActivity)mContext).getDeepTask();
                dismiss();
            }
        });
    }
}
