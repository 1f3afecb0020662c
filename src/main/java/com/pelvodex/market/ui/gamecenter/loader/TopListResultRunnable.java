/*
 * Runs on the main looper and passes a top list result to the page handler as a 0xC9 message,
 * reaching postResult through the parent callback's owner loader.
 */
package com.pelvodex.market.ui.gamecenter.loader;

import com.pelvodex.market.ui.gamecenter.PageItemGameCenterView;

class TopListResultRunnable implements Runnable {

    final TopListCallback parent;
    private final Object result;
    private final PageItemGameCenterView.GameCenterHandler callback;

    TopListResultRunnable(TopListCallback parent, Object result,
            PageItemGameCenterView.GameCenterHandler callback) {
        this.parent = parent;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (result != null) {
            parent.owner.postResult(callback, 0xC9, this.result);
        }
    }

}
