/*
 * Runnable that refreshes a ShowAppDownButton, first resyncing its bean state unless the bean's
 * current page is 8 or 7.
 */
package com.pelvodex.market.ui.showapp.views;

class ButtonRefreshTask implements Runnable {
    final ShowAppDownButton button;

    ButtonRefreshTask(ShowAppDownButton showappdownbutton) {
        this.button = showappdownbutton;
    }

    @Override
    public void run() {
        if (button.bean.getCurrentPage() != 8 && button.bean.getCurrentPage() != 7)
            button.syncBeanState();
        button.refreshButton();
    }
}
