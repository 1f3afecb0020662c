/*
 * Process-wide database helper. getInstance builds the list of table definitions once, then
 * creates the single instance, which opens the database right away and keeps the handle in a
 * static field. getTables overrides the base helper's hook and returns that list.
 * getSQLiteDatabase hands the open handle to callers, and close releases it and clears the
 * instance so that the next getInstance starts over.
 */
package com.pelvodex.market.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.dao.db.dao.Table;
import com.pelvodex.market.util.LogCat;

import java.util.ArrayList;
import java.util.List;

public class DatabaseSQLiteDatabase extends AbstractSQLiteOpenHelper {

    private static SQLiteDatabase mSQLiteDatabase;
    private static DatabaseSQLiteDatabase mDatabaseSQLiteDatabase;
    private static List<Table> tableList;

    private DatabaseSQLiteDatabase(Context context) {
        super(context);
        try {
            mSQLiteDatabase = getWritableDatabase();
        } catch (Exception e) {
            L(e);
            // If opening for writing throws, the exception is logged and the handle comes from
            // getReadableDatabase instead.
            mSQLiteDatabase = getReadableDatabase();
        }
    }

    public static synchronized DatabaseSQLiteDatabase getInstance(Context context) {

        if (mDatabaseSQLiteDatabase == null) {
            // The list is filled before the constructor runs, so getTables already returns all
            // five tables when the constructor opens the database.
            tableList = new ArrayList<Table>();
            // 下载记录
            tableList.add(new DownloadRecordsTable());
            // 增量记录
            tableList.add(new IncrementalTable());
            // 安装记录
            tableList.add(new InstallRecordsTable());
            // 图像缓存
            tableList.add(new ImageCacheTable());
            tableList.add(new NotUpdateTable());



            mDatabaseSQLiteDatabase = new DatabaseSQLiteDatabase(context);
        }

        return mDatabaseSQLiteDatabase;
    }

    @Override
    public List<Table> getTables() {
        return tableList;
    }

    @Override
    public void close() {
        // Both statics are reset together, and a close before any open, or a second close, does
        // nothing.
        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.close();
            mSQLiteDatabase = null;
            mDatabaseSQLiteDatabase = null;
        }
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return mSQLiteDatabase;
    }

    public void L(String msg) {
        LogCat.i(getClass().toString(), msg);
    }

    public static void L(Throwable ex) {
        LogCat.e(DatabaseSQLiteDatabase.class.toString(), ex);
    }
}
