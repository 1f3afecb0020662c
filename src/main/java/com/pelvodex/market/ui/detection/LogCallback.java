/*
 * Receives the result of submitting the error log: a success writes the returned data to the
 * activity's debug log, an error goes to its error log, and start is ignored.
 */
package com.pelvodex.market.ui.detection;

import com.pelvodex.market.bussiness.api.ResultCallback;

/**
 * 日志回调接口
 */
class LogCallback implements ResultCallback {
    final DetectionActivity activity;

    LogCallback(DetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public <T> void onSuccess(T data) {
        activity.logDebug("提交错误日志返回数据: " + data);
    }

    @Override
    public void onError(Throwable cause) {
        activity.logError(cause);
    }
}
