/*
 * Runnable that updates the button's progress text only while the bean's current page is 5;
 * otherwise it does nothing.
 */
package com.pelvodex.market.ui.showapp.views;

class InstallCheckTask implements Runnable {
    final ShowAppDownButton button;

    InstallCheckTask(ShowAppDownButton showappdownbutton) {
        this.button = showappdownbutton;
    }

    @Override
    public void run() {
        if (button.bean.getCurrentPage() != 5)
            return;
        button.updateProgressText();
    }
}
