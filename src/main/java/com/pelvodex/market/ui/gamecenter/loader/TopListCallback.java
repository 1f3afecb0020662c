/*
 * Handles the top list download by handing a non-null result to a TopListResultRunnable on the
 * main looper, which posts it to the page handler with code 0xC9. A null result posts nothing, and
 * the base class's success handling runs in both cases.
 */
package com.pelvodex.market.ui.gamecenter.loader;

import android.os.Handler;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.ui.gamecenter.PageItemGameCenterView;

class TopListCallback extends EmptyResultCallback {

    final GameCenterLoader owner;
    private final PageItemGameCenterView.GameCenterHandler callback;

    TopListCallback(GameCenterLoader outer, final PageItemGameCenterView.GameCenterHandler callback) {
        this.owner = outer;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public <T> void onSuccess(T result) {
        if (result != null) {
            new Handler(GameCenterLoader.context.getMainLooper()).post(
                    new TopListResultRunnable(this, result, callback));
        }
        super.onSuccess(result);
    }
    
    @Override
    public void onError(Throwable t) {
        super.onError(t);
    }
    
}
