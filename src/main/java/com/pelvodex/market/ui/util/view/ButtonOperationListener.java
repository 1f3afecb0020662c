/*
 * Reacts to EggDialogManager action events for a ListDownButton. Starting does nothing, and
 * finishing sets the bean's state code to 4 and redraws, the same code ButtonDownloadListener sets
 * on finish.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.EggDialogManager;

class ButtonOperationListener implements EggDialogManager.EggActionListener {
    final ListDownButton listDownButton;

    ButtonOperationListener(ListDownButton listDownButton) {
        this.listDownButton = listDownButton;
    }

    @Override
    public void onActionStart(int index, NewsItem item) {
    }

    @Override
    public void onActionFinish(int index, NewsItem item) {
        listDownButton.bean.setDownState(4);
        listDownButton.refreshUi();
    }
}
