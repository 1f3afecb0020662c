/*
 * Shows the ListDownButton's progress only if its bean's state code is 5 when the task runs;
 * otherwise it does nothing.
 */
package com.pelvodex.market.ui.util.view;

class DownloadStartChecker implements Runnable {
    final ListDownButton listDownButton;

    DownloadStartChecker(ListDownButton listDownButton) {
        this.listDownButton = listDownButton;
    }

    @Override
    public void run() {
        if (listDownButton.bean.getDownState() == 5) {
            listDownButton.showProgress();
        }
    }
}
