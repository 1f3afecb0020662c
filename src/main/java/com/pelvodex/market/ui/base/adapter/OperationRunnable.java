/*
 * Holds the clicked view and its MyAppInfo, captured at click time, so
 * ItemActionListener.postOperation can run showOperationPopup later from a Handler post.
 */
package com.pelvodex.market.ui.base.adapter;

import android.view.View;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.base.adapter.AppManagerAdapter.ItemActionListener;

class OperationRunnable implements Runnable {
    private final ItemActionListener listener;
    private final MyAppInfo appItem;
    private final View view;

    OperationRunnable(ItemActionListener listener, View v, MyAppInfo item) {
        this.listener = listener;
        this.view = v;
        this.appItem = item;
    }

    @Override
    public void run() {
        listener.showOperationPopup(view, appItem);
    }
}
