/*
 * Click handler for the popup's run button: it dismisses the popup, then passes the app's package
 * name to appOperator.clearKey, or shows a long toast when the package name is null.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;
import android.widget.Toast;

import com.pelvodex.market.model.MyAppInfo;

class RunAppListener implements View.OnClickListener {
    final OverlayPopupListener owner;
    private final MyAppInfo app;

    RunAppListener(OverlayPopupListener owner, MyAppInfo app) {
        this.owner = owner;
        this.app = app;
    }

    @Override
    public void onClick(View paramView) {
        owner.adapter.popupWindow.dismiss();
        String appPackage = this.app.getPackageName();
        // The early return limits the toast to the null-package case.
        if (appPackage != null) {
            owner.adapter.appOperator.clearKey(owner.adapter.context, appPackage);
            return;
        }

        Toast.makeText(owner.adapter.context, "打开失败",
                Toast.LENGTH_LONG).show();
    }
}
