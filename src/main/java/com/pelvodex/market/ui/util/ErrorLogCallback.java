/*
 * Result callback for DownloadDialogs.submitErrorLog. It ignores onStart, logs the reply on
 * success with the same prefix the submission used, and logs the throwable on error.
 */
package com.pelvodex.market.ui.util;

import com.pelvodex.market.bussiness.api.ResultCallback;

class ErrorLogCallback implements ResultCallback {

    final DownloadDialogs owner;

    ErrorLogCallback(DownloadDialogs owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {

    }

    @Override
    public <T> void onSuccess(T data) {
        this.owner.logDebug("提交错误日志: " + data);
    }

    @Override
    public void onError(Throwable ex) {
        this.owner.logError(ex);
    }
}
