/*
 * Runnable posted after a successful submit: it shows a success toast, then sends a broadcast with
 * the mmy_egg_sd_submit_success action from the activity.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Intent;

class SubmitSuccessRunnable implements Runnable {

    final SubmitResponseCallback callbackOwner;

    SubmitSuccessRunnable(SubmitResponseCallback callbackOwner) {
        this.callbackOwner = callbackOwner;
    }

    @Override
    public void run() {
        callbackOwner.activity.toast("提交成功");
        Intent intent = new Intent("mmy_egg_sd_submit_success");
        callbackOwner.activity.sendBroadcast(intent);
    }
}
