/*
 * Runnable that cancels the notification whose id is the item's news id parsed as an int. A null
 * or non-numeric news id makes parseInt throw; that error, like any other here, is logged through
 * the owning PackageInstaller instead of escaping the task.
 */
package com.pelvodex.market.a.impl;

import android.app.NotificationManager;
import android.content.Context;

import com.pelvodex.market.model.NewsItem;

class CancelNotificationTask implements Runnable {
    final PackageInstaller owner;
    private final Context context;
    private final NewsItem app;

    CancelNotificationTask(PackageInstaller packageInstaller, Context context, NewsItem app) {
        owner = packageInstaller;
        this.context = context;
        this.app = app;
    }

    @Override
    public void run() {
        try {
            String managername = Context.NOTIFICATION_SERVICE;
            NotificationManager notifManager = (NotificationManager) context
                    .getSystemService(managername);
            notifManager.cancel(Integer.parseInt(app.getNewsId()));
        } catch (Exception e) {
            owner.logError(e);
        }
    }
}
