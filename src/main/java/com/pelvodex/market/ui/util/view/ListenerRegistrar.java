/*
 * Adds a DownProgressBar's download listener to CommonUtil.appSettings, waiting in one-second
 * sleeps until that setting is non-null. The running thread blocks meanwhile.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.down.listener.DownloadListener2;
import com.pelvodex.market.util.CommonUtil;

class ListenerRegistrar implements Runnable {
    final DownProgressBar downProgressBar;

    ListenerRegistrar(DownProgressBar downProgressBar) {
        this.downProgressBar = downProgressBar;
    }


    /**
     * 注册下载监听，未就绪时每秒重试
     */
    private void registerListener() {
        while (CommonUtil.appSettings == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt only prints a trace; sleep clears the interrupt flag, and the loop
                // keeps polling.
                e.printStackTrace();
            }
        }
        // The cast requires downloadListener to be a DownloadListener2.
        CommonUtil.appSettings.addListener((DownloadListener2) downProgressBar.downloadListener);
    }

    @Override
    public void run() {
        registerListener();
    }
}
