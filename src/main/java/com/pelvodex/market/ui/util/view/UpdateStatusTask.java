/*
 * Applies a status text built by SoftListLoadTask to the page summary and clears the hint text.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

import com.pelvodex.market.util.CommonUtil;

class UpdateStatusTask implements Runnable {
    final SoftListLoadTask owner;
    private final String statusText;

    UpdateStatusTask(SoftListLoadTask owner, String excludeText) {
        this.owner = owner;
        statusText = excludeText;
    }

    public void run() {
        owner.pageList.summaryText.setText(statusText);
        owner.pageList.hintText.setText("");
        // The idle indicator is only ever made invisible here, and only when a download manager
        // exists and reports idle.
        if (CommonUtil.downloadManager != null && CommonUtil.downloadManager.isIdle()) {
            owner.pageList.idleIndicator.setVisibility(View.INVISIBLE);
        }
    }
}
