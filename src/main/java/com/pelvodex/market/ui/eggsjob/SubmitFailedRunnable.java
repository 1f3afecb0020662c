/*
 * Runnable posted after a submit error; it shows a toast on the EggMsgSubmitActivity reached
 * through the owning callback.
 */
package com.pelvodex.market.ui.eggsjob;

class SubmitFailedRunnable implements Runnable {

    final SubmitResponseCallback callbackOwner;

    SubmitFailedRunnable(SubmitResponseCallback callbackOwner) {
        this.callbackOwner = callbackOwner;
    }

    @Override
    public void run() {
        callbackOwner.activity.toast("信息上传失败，请重新提交");
    }
}
