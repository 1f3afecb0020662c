/*
 * Listener for an EggDialogManager action. It ignores the start event, and when the action
 * finishes it sets the button bean's page offset to 4 and posts a refresh.
 */
package com.pelvodex.market.ui.showapp.views;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.EggDialogManager;

class DownloadCallback implements EggDialogManager.EggActionListener {
    final ShowAppDownButton button;

    DownloadCallback(ShowAppDownButton showappdownbutton) {
        this.button = showappdownbutton;
    }

    @Override
    public void onActionStarted(int i, NewsItem newsitem) {

    }

    @Override
    public void onActionFinished(int i, NewsItem newsitem) {
        button.bean.setPageOffset(4);
        button.postRefresh();
    }
}
