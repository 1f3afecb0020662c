/*
 * Receives body selection changes from the head-and-body layout and ignores them; the stored
 * activity is never read here.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;

import com.pelvodex.market.ui.util.view.HeadAndBodyViewLayout;

/**
 * 主体部分被切换监听器
 */
class BodyEmptyListener implements HeadAndBodyViewLayout.OnSelectChangeListener {
    final MovePKActivity activity;

    BodyEmptyListener(MovePKActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectChanged(int newSelectedIndex, View newView, View oldView) {
    }
}
