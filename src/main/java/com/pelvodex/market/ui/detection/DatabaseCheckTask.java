/*
 * Checks the app's shared SQLite database after a two-second pause, marking the WorkItem running,
 * then passed or failed, and refreshing the list each time.
 */
package com.pelvodex.market.ui.detection;

import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.down.codec.Logger;
import com.pelvodex.market.db.MarketDbHelper;

/**
 * 数据库检测
 */
public class DatabaseCheckTask implements Runnable {

    private DetectionActivity activity = null;
    private WorkItem item = null;

    public DatabaseCheckTask(DetectionActivity activity, WorkItem item) {
        this.activity = activity;
        this.item = item;
    }

    private void logError(Exception e) {
        Logger.logError(this.getClass().toString(), e);
    }

    @Override
    public void run() {
        try {
            item.setState(1);
            activity.refreshList();
            SQLiteDatabase db = MarketDbHelper.getInstance(activity).getDatabase();

            Thread.sleep(2000);
            // Passes only when no thread holds the database lock and it is writable; a lock held
            // by this thread or another, or read-only access, fails it.
            if (!db.isDbLockedByCurrentThread() && !db.isDbLockedByOtherThreads() && !db.isReadOnly()) {
                item.setState(2);
            } else {
                item.setState(3);
            }
            activity.refreshList();
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, fails the item.
            e.printStackTrace();
            logError(e);
            item.setState(3);
            activity.refreshList();
        }
    }
}
