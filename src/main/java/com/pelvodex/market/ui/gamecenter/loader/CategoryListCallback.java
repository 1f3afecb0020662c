/*
 * Receives the category list download result and passes it to the page handler as a message with
 * code 0xCA, then lets the base callback run its own success handling.
 */
package com.pelvodex.market.ui.gamecenter.loader;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.ui.gamecenter.PageItemGameCenterView;

class CategoryListCallback extends EmptyResultCallback {

    final GameCenterLoader owner;
    private final PageItemGameCenterView.GameCenterHandler callback;

    CategoryListCallback(GameCenterLoader outer, final PageItemGameCenterView.GameCenterHandler callback) {
        this.owner = outer;
        this.callback = callback;
    }

    @Override
    public <T> void onSuccess(T result) {
        owner.postResult(callback, 0xCA, result);
        super.onSuccess(result);
    }
    
}
