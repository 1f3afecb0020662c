/*
 * Long-press handler for the right view that turns on debug mode and file logging and shows a
 * toast when app settings exist. It consumes the press in every case.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileLogger;

class RightViewDebugLongClick implements View.OnLongClickListener {

    final RightView rightView;

    RightViewDebugLongClick(RightView rightView) {
        this.rightView = rightView;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        if (CommonUtil.appSettings != null) {
            CommonUtil.appSettings.setDebugMode(true);
            FileLogger.enabled = true;
            this.rightView.showToast("调试模式已经开启,感谢您的支持:）");
        }
        return true;
    }
}
