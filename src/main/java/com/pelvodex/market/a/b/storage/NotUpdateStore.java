/*
 * Keeps rows of the not_update table in step with NewsItem objects, using the database from
 * MarketDbHelper. Writes run inside transactions and return -1 after an exception, and update and
 * insertAll stamp updateTimes with the current time through toContentValues. A row is addressed
 * for update by data_type, pname and vcode together. Reads go through readList, which closes the
 * cursor and gives null when nothing matches.
 */
package com.pelvodex.market.a.b.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.db.MarketDbHelper;
import com.pelvodex.market.db.dao.NotUpdateDao;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.FileLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 不更新记录表
 *
 */
public class NotUpdateStore implements NotUpdateDao {
    private Context context = null;
    private SQLiteDatabase db = null;
    private String tableName = "not_update";

    public NotUpdateStore(Context context) {
        this.context = context;
        db = MarketDbHelper.getInstance(context).getDatabase();
    }

    /**
     * Reads app_id and state besides the shared fields, and vcode as an int; updateTimes is
     * selected by getColumns but not copied into the item.
     */
    private List<NewsItem> readList(Cursor cursor) {
        int size = cursor.getCount();
        if (size == 0 || !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        List<NewsItem> installs = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            NewsItem install = new NewsItem();
            install.setNewsId(cursor.getString(cursor.getColumnIndex("news_id")));
            install.setAppId(cursor.getString(cursor.getColumnIndex("app_id")));
            install.setDataType(cursor.getString(cursor.getColumnIndex("data_type")));
            install.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            install.setPname(cursor.getString(cursor.getColumnIndex("pname")));
            install.setVcode(cursor.getInt(cursor.getColumnIndex("vcode")));
            install.setVname(cursor.getString(cursor.getColumnIndex("vname")));
            install.setState(cursor.getInt(cursor.getColumnIndex("state")));
            installs.add(install);
            cursor.moveToNext();
        }
        cursor.close();
        return installs;
    }

    private List<NewsItem> queryList(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        return readList(cursor);
    }

    /**
     * Type 0 is the only list; any other type gives null and so selects every column.
     */
    private String[] getColumns(int type) {
        String[] columns = null;
        switch (type) {
            case 0: //not_update表
                columns = new String[]{"news_id", "app_id", "data_type", "title",
                        "pname", "vcode", "vname", "state", "updateTimes"};
                break;
        }
        return columns;
    }

    /**
     * The inner finally ends the transaction whether or not the update throws. Returns the rows
     * changed, 0 when no row has that type, package and version, or -1 after an exception.
     */
    @Override
    public int update(NewsItem app) {
        int result = -1;
        try {
            ContentValues values = toContentValues(app);
            db.beginTransaction();
            try {
                result = db.update(tableName, values, whereClause(app), whereArgs(app));
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    /**
     * Three placeholders filled in order by whereArgs. A null field is not matched with is null:
     * String.valueOf binds it as the text null, so a null package name only matches a row whose
     * pname is the string null.
     */
    private String whereClause(NewsItem app) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("data_type=?").append(" and pname=?").append(" and vcode=?");
        return buffer.toString();
    }

    private String[] whereArgs(NewsItem app) {
        return new String[]{String.valueOf(app.getDataType()), String.valueOf(app.getPname()), String.valueOf(app.getVcode())};
    }

    /**
     * updateTimes is set to the current time on every call, so an update also refreshes it.
     */
    private ContentValues toContentValues(NewsItem app) {
        ContentValues values = new ContentValues();
        values.put("news_id", app.getNewsId());
        values.put("app_id", app.getAppId());
        values.put("data_type", app.getDataType());
        values.put("title", app.getTitle());
        values.put("pname", app.getPname());
        values.put("vcode", app.getVcode());
        values.put("vname", app.getVname());
        values.put("state", app.getState());
        values.put("updateTimes", System.currentTimeMillis());
        return values;
    }

    /**
     * where is raw SQL without arguments; a null where removes every row. Returns rows deleted or
     * -1 after a logged exception.
     */
    @Override
    public int delete(String where) {
        int result = -1;
        try {
            db.beginTransaction();
            try {
                result = db.delete(tableName, where, null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            result = -1;
            logError(e);
        }
        return result;
    }

    /**
     * Each item has its own try and transaction, so a failing item is skipped and the rest are
     * still tried. The result reflects only the last item: for A, B, C where B fails, A and C are
     * added and C's row id is returned; if C fails instead, -1 comes back though A and B were
     * added.
     */
    @Override
    public long insertAll(NewsItem... apps) {
        long result = -1;
        for (int i = 0; i < apps.length; i++) {
            try {
                ContentValues values = toContentValues(apps[i]);
                db.beginTransaction();
                result = db.insert(tableName, null, values);
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                result = -1;
            }
        }
        return result;
    }

    @Override
    public List<NewsItem> queryAll() {
        return query(null, null, null, null, null);
    }

    @Override
    public List<NewsItem> query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cursor = db.query(tableName, getColumns(0), selection, selectionArgs, groupBy, having, orderBy);
        return readList(cursor);
    }

    public void logError(Throwable tr) {
        FileLogger.error(getClass().toString(), tr);
    }

    @Override
    public NewsItem findOne(String where) {
        NewsItem install = null;
        try {
            List<NewsItem> installs = queryList(getColumns(0), where, null, null, null, null);
            if (installs != null && installs.size() > 0) {
                install = installs.get(0);
            }
        } catch (Exception e) {
            logError(e);
        }
        return install;
    }

    /**
     * No order is given, so rows arrive in the database's default order; the full list or null is
     * returned.
     */
    @Override
    public List<NewsItem> findRecent(String where) {
        List<NewsItem> installs = null;
        try {
            List<NewsItem> tmps = queryList(getColumns(0), where, null, null, null, null);
            if (tmps != null && tmps.size() > 0) {
                installs = tmps;
            }
        } catch (Exception e) {
            logError(e);
        }
        return installs;
    }

}
