/*
 * Runnable that re-runs HeaderScrollListener.updateHeader once; twenty are posted 10 ms apart
 * after each finger lift.
 */
package com.pelvodex.market.ui.showapp.views;

class HeaderUpdateTask implements Runnable {
    final HeaderScrollListener listener;

    HeaderUpdateTask(HeaderScrollListener headerscrolllistener) {
        this.listener = headerscrolllistener;

    }

    @Override
    public void run() {
        listener.updateHeader();
    }
}
