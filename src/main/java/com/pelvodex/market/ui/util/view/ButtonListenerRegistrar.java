/*
 * Registers a ListDownButton's download listener with CommonUtil.appSettings, polling once a
 * second until that setting exists. Sleeping blocks whichever thread runs it.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.down.listener.DownloadListener2;
import com.pelvodex.market.util.CommonUtil;

class ButtonListenerRegistrar implements Runnable {
    final ListDownButton listDownButton;

    ButtonListenerRegistrar(ListDownButton listDownButton) {
        this.listDownButton = listDownButton;
    }

    @Override
    public void run() {
        registerListener();
    }

    /**
     * 注册下载监听，未就绪时每秒重试
     */
    private void registerListener() {
        // An interrupt is only printed; the thrown exception clears the interrupt flag, so only
        // appSettings becoming non-null ends the loop.
        while (CommonUtil.appSettings == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The cast requires downListener to be a DownloadListener2.
        CommonUtil.appSettings.addListener((DownloadListener2) listDownButton.downListener);
    }
}
