package com.talvelor.suptask.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.talvelor.suptask.R;

/**
 * Shown while a task list loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_layout);
        setCanceledOnTouchOutside(false);
    }
}
