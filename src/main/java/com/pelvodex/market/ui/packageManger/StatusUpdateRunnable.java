/*
 * Posted work that hands a status code and an app id, both fixed at construction, to the
 * StateLoader's fragment through updateStatus.
 */
package com.pelvodex.market.ui.packageManger;

class StatusUpdateRunnable implements Runnable {
    private final String appId;
    final MpkAppFragment.StateLoader loader;
    private final int statusCode;

    StatusUpdateRunnable(MpkAppFragment.StateLoader ctx, int status, String id) {
        loader = ctx;
        statusCode = status;
        appId = id;
    }

    @Override
    public void run() {
        loader.fragment.updateStatus(statusCode, appId);
    }
}
