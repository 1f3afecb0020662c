/*
 * Receives the user's answer to the batch download prompt raised by RecoveryInfoLoader. Confirming
 * marks every queued News with state 3 and sends message 2 with the number of queued items to the
 * recovery screen. Declining does nothing.
 */
package com.pelvodex.market.ui.backups;

import com.pelvodex.market.ui.util.DownServerManager;
import com.pelvodex.market.vo.News;

import java.util.List;

/** Adapts DownServerManager.OnDownClickListener to batch download for recovery items. */
class RecoveryInfoCallback implements DownServerManager.OnDownClickListener {
    final RecoveryInfoLoader parent;
    /**
     * Holds the News entries that RecoveryInfoLoader queued for download. It is a raw list, cast
     * to News when iterated.
     */
    private final List apps;

    RecoveryInfoCallback(RecoveryInfoLoader parent, List downloadList) {
        this.parent = parent;
        this.apps = downloadList;
    }

    @Override
    public void onClickPositive() {
        for (News item : (List<News>) apps) {
            item.setState(3);
        }
        parent.recovery.sendMessage(2, apps.size());
    }

    @Override
    public void onClickNegative() {
    }
}
