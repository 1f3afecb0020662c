/*
 * Runnable that sets the loader's count label to "0/0"; the loader posts it when no stored items
 * exist.
 */
package com.pelvodex.market.ui.util.view;

class ResetCountRunnable implements Runnable {
    final PageDownLoader loader;

    ResetCountRunnable(PageDownLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.listView.appMessageView.setText("0/0");
    }
}
