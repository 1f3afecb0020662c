/*
 * Completes UpdateCheckTask's wait: it sets the task's failed flag on an error or on any reply
 * other than "1", then notifies the waiting task.
 */
package com.pelvodex.market.ui.detection;

import com.pelvodex.market.bussiness.api.ResultCallback;

/**
 * 市场更新检测的回调
 */
class UpdateCallback implements ResultCallback {

    final UpdateCheckTask task;

    /**
     * 构造函数
     */
    UpdateCallback(UpdateCheckTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {

    }

    @Override
    public <T> void onSuccess(T data) {
        try {
            String result = (String) data;
            // A null reply leaves failed unset, so it counts as a pass; a non-String reply throws
            // ClassCastException and fails.
            if (result != null) {
                if (!result.equals("1")) {
                    task.failed = true;
                }
            }
        } catch (Exception e) {
            task.failed = true;
        }
        synchronized (task) {
            task.notify();
        }
    }

    @Override
    public void onError(Throwable cause) {
        task.failed = true;
        synchronized (task) {
            task.notify();
        }
    }

}
