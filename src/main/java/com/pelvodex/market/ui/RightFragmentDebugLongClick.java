/*
 * Long-press handler that turns on debug mode in the shared app settings, enables file logging and
 * shows a confirmation toast. If no settings are loaded, it does nothing but still consumes the
 * press.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileLogger;

class RightFragmentDebugLongClick implements View.OnLongClickListener {

    final RightFragment fragment;

    RightFragmentDebugLongClick(RightFragment rightFragment) {
        this.fragment = rightFragment;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        if (CommonUtil.appSettings != null) {
            CommonUtil.appSettings.setDebugMode(true);
            FileLogger.enabled = true;
            this.fragment.toast("调试模式已经开启,感谢您的支持:）");
        }
        return true;
    }
}
