package com.pelvodex.market.ui.showapp.views;

import com.pelvodex.down.listener.DownloadListener2;
import com.pelvodex.market.util.CommonUtil;

class DownloadWaiter implements Runnable {
    final ShowAppDownButton button;

    DownloadWaiter(ShowAppDownButton showappdownbutton) {
        this.button = showappdownbutton;
    }

    /**
     * Checks once a second until CommonUtil.appSettings exists, then registers the button's
     * listener once. It blocks the running thread meanwhile. An interrupt is only printed.
     */
    private void waitAndRegister() {
        while (CommonUtil.appSettings == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        CommonUtil.appSettings.addDownloadListener((DownloadListener2) button.downListener);
    }

    @Override
    public void run() {
        waitAndRegister();
    }
}
