/*
 * Runnable posted to the list view's handler that writes a precomputed counter string into its
 * message text view.
 */
package com.pelvodex.market.ui.util.view;

class CountTextRunnable implements Runnable {
    final PageDownLoader loader;
    private final String text;

    CountTextRunnable(PageDownLoader loader, String text) {
        this.loader = loader;
        this.text = text;
    }

    @Override
    public void run() {
        loader.listView.appMessageView.setText(text);
    }
}
