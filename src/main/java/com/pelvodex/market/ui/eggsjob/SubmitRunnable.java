/*
 * Starts UploadRunnable on a new thread when the activity has a first image. Otherwise it shows an
 * empty-information toast and asks the activity for a dismiss after 200 ms.
 */
package com.pelvodex.market.ui.eggsjob;

class SubmitRunnable implements Runnable {
    final EggImgSubmitActivity activity;

    SubmitRunnable(EggImgSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.hasFirstImage()) {
            new Thread(new UploadRunnable(this)).start();
        } else {
            activity.toast("信息不能为空，请填写后提交");
            activity.dismissDelayed(true, 200);
        }
    }
}
