/*
 * Runnable that shows a load-failure toast followed by the throwable's message; a throwable with
 * no message shows the text null appended.
 */
package com.pelvodex.market.ui.qrcode;

class LoadFailedTask implements Runnable {
    final GiftDetailsCallback callback;
    private final Throwable throwable;

    LoadFailedTask(GiftDetailsCallback callback, Throwable throwable) {
        this.callback = callback;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        callback.activity
                .toast("数据加载失败:"
                        + throwable.getMessage());
    }
}
