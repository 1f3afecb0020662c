/*
 * Long-click handler that shows the empty-submit error through DownloadDialogs and then dismisses
 * the owning dialog.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.view.View;

class LongClickListener implements View.OnLongClickListener {
    final DownloadErrorDialog owner;
    private final Context context;

    LongClickListener(DownloadErrorDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean onLongClick(View v) {
        DownloadDialogs.getInstance().showEmptySubmitError(context);
        // 关闭对话框
        owner.dialog.dismiss();
        // False leaves the long press unconsumed, so a normal click may still follow.
        return false;
    }

}
