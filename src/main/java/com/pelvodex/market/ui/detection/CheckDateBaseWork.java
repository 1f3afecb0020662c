/*
 * Runs the local database check for one WorkItem. It marks the item running (1), takes the shared
 * SQLiteDatabase and waits two seconds. It then marks the item passed (2) only when no thread
 * holds the database lock and the database is writable, and failed (3) otherwise. An exception
 * anywhere also ends in state 3, and every state change is followed by a list refresh through the
 * activity.
 */
package com.pelvodex.market.ui.detection;

import android.database.sqlite.SQLiteDatabase;

import com.market.down.util.MMYLog;
import com.pelvodex.market.dao.db.DatabaseSQLiteDatabase;

/**
 * 检测本地数据库是否可读可写
 */
public class CheckDateBaseWork implements Runnable {

    private DetectionActivity context = null;
    private WorkItem wb = null;

    public CheckDateBaseWork(DetectionActivity context, WorkItem wb) {
        this.context = context;
        this.wb = wb;
    }

    @Override
    public void run() {
        try {
            wb.setState(1);
            context.notifyDataSetChanged();
            SQLiteDatabase db = DatabaseSQLiteDatabase.getInstance(context).getSQLiteDatabase();
            Thread.sleep(2000);
            // All three conditions must hold for a pass, so a read-only database fails even when
            // it is unlocked.
            if (!db.isDbLockedByCurrentThread()
                && !db.isDbLockedByOtherThreads() && !db.isReadOnly()) {
                wb.setState(2);
            } else {
                // 数据库不正常
                wb.setState(3);
            }
            context.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            log(e);
            wb.setState(3);
            context.notifyDataSetChanged();
        }
    }

    private void log(Exception ex) {
        MMYLog.e(this.getClass().toString(), ex);
    }

    private void log(String mess) {
        MMYLog.e(this.getClass().toString(), mess);
    }
}
