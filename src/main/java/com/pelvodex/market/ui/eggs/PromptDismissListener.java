/*
 * Click listener that dismisses its dialog and then stores false under "isPromptEgg" in the
 * preference store.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.view.View;

import com.pelvodex.market.util.PreferenceStore;

// 关闭提示监听器
class PromptDismissListener implements View.OnClickListener {

    final EggAreaFragment fragment;

    private final Dialog dialog;

    PromptDismissListener(EggAreaFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // commit2 is chained after putBoolean2, so the value is written before the click returns.
        PreferenceStore.getInstance(fragment.getMyActivity())
                .putBoolean2("isPromptEgg", false).commit2();
    }
}
