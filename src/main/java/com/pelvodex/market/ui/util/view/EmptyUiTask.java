/*
 * Posted by SoftDownloadCallback to the page handler on each download state change; its run body
 * is empty.
 */
package com.pelvodex.market.ui.util.view;

class EmptyUiTask implements Runnable {
    final SoftDownloadCallback owner;

    EmptyUiTask(SoftDownloadCallback owner) {
        this.owner = owner;
    }

    public void run() {
    }
}
