/*
 * Persists install records in the install_records table of the database from MarketDbHelper,
 * mapping rows to and from NewsItem. Inserts, updates and deletes run inside transactions and
 * return -1 after an exception. Reads go through readList, which closes the cursor and returns
 * null rather than an empty list when no row matches. A row is addressed for update by news_id
 * together with data_type, and a null type matches a null column.
 */
package com.pelvodex.market.a.b.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.db.MarketDbHelper;
import com.pelvodex.market.db.dao.InstallDao;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.FileLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 安装记录表
 *
 */
public class InstallRecordStore implements InstallDao {
    private SQLiteDatabase db = null;
    private String tableName = "install_records";

    public InstallRecordStore(Context context) {
        // The database handle is taken once here and shared by every method; no method here opens
        // or closes it.
        db = MarketDbHelper.getInstance(context).getDatabase();
    }

    /**
     * Maps the NewsItem fields for a full-row write, used by update and insertAll; submit_state
     * and finish are written here but readList does not read them back.
     */
    private ContentValues buildValues(NewsItem app, int columnType) {
        ContentValues values = new ContentValues();
        //install_records表所需字段
        values.put("news_id", app.getNewsId());
        values.put("title", app.getTitle());
        values.put("pname", app.getPname());
        values.put("vcode", app.getVcode());
        values.put("vname", app.getVname());
        values.put("updateTimes", app.getInsertTimes());
        values.put("data_type", app.getDataType());
        values.put("golden_eggs_state", app.getEggsState());
        values.put("did", app.getGoldenEggsDid());
        values.put("tip_state", app.getTipState());
        values.put("submit_state", app.getSubmitState());
        values.put("finish", app.getFinish());
        return values;
    }

    /**
     * Turns every cursor row into a NewsItem by column name and closes the cursor, also when it is
     * empty, which gives null. vcode is read as text and parsed, so a null or non-numeric value
     * throws NumberFormatException: findOne and findRecent catch and log it, while query and
     * queryAll let it reach the caller.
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
            install.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            install.setPname(cursor.getString(cursor.getColumnIndex("pname")));
            install.setVcode(Integer.valueOf(cursor.getString(cursor.getColumnIndex("vcode"))).intValue());
            install.setVname(cursor.getString(cursor.getColumnIndex("vname")));
            install.setInsertTimes(cursor.getLong(cursor.getColumnIndex("updateTimes")));
            install.setEggsState(cursor.getInt(cursor.getColumnIndex("golden_eggs_state")));
            install.setGoldenEggsDid(cursor.getString(cursor.getColumnIndex("did")));
            install.setTipState(cursor.getInt(cursor.getColumnIndex("tip_state")));
            install.setDataType(cursor.getString(cursor.getColumnIndex("data_type")));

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
     * Only type 1 has a list; any other type, including the 0 passed by query, findOne and
     * findRecent, gives null, which makes db.query select every column.
     */
    private String[] getColumns(int type) {
        String[] columns = null;
        switch (type) {
            case 1: //install_records表
                columns = new String[]{"_id", "news_id", "data_type", "title", "pname",
                        "vcode", "vname", "updateTimes", "golden_eggs_state", "did",
                        "tip_state", "submit_state", "signid", "signMark"};
                break;

        }
        return columns;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert cannot add the row or an exception
     * is thrown.
     */
    @Override
    public long insert(MyAppInfo app) {
        long result = -1;
        try {
            ContentValues values = buildRecordValues(app);
            db.beginTransaction();
            result = db.insert(tableName, null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            result = -1;
            db.endTransaction();
        }
        return result;
    }

    /**
     * Builds a fresh record from an installed app: news_id comes from getTitle and title from
     * getAppName, updateTimes is the current time, tip_state and submit_state start at 0 and
     * finish at 1, while data_type, golden_eggs_state and did are not set.
     */
    private ContentValues buildRecordValues(MyAppInfo app) {
        ContentValues values = new ContentValues();
        values.put("news_id", app.getTitle());
        values.put("title", app.getAppName());
        values.put("pname", app.getPackageName());
        values.put("vcode", app.getVersionCode());
        values.put("vname", app.getVersionName());
        values.put("updateTimes", System.currentTimeMillis());
        values.put("tip_state", "0");
        values.put("submit_state", "0");
        values.put("finish", "1");
        return values;
    }

    @Override
    public int update(NewsItem app) {
        int result = -1;
        try {
            db.beginTransaction();
            // A null or blank title means a status-only update that writes just submit_state and
            // leaves the rest of the row alone; otherwise all buildValues fields overwrite the
            // matching rows. The result is the number of rows changed, 0 when none match.
            if (app.getTitle() == null || app.getTitle().trim().equals("")) {
                ContentValues values = new ContentValues();
                values.put("submit_state", app.getSubmitState());
                result = db.update(tableName, values, whereClause(app), whereArgs(app));
            } else {
                ContentValues values = toContentValues(app);
                result = db.update(tableName, values, whereClause(app), whereArgs(app));
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            result = -1;
            db.endTransaction();
        }
        return result;
    }

    /**
     * Must stay in step with whereArgs, one argument per placeholder: news id 42 with type 1 gives
     * news_id=? and data_type=? bound to 42 and 1.
     */
    private String whereClause(NewsItem app) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("news_id=?").append(app.getDataType() == null ? " and data_type is null" : " and data_type=?");
        return buffer.toString();
    }

    private String[] whereArgs(NewsItem app) {
        // String.valueOf turns a null id into the text null, which is then bound as the
        // argument; a null type is matched with "is null" and gets no argument.
        if (app.getDataType() == null) {
            return new String[]{String.valueOf(app.getNewsId())};
        }
        return new String[]{String.valueOf(app.getNewsId()), String.valueOf(app.getDataType())};
    }

    private ContentValues toContentValues(NewsItem app) {
        return buildValues(app, 0);
    }

    /**
     * where is raw SQL with no bound arguments, and a null where removes every row. Returns the
     * number of rows deleted, or -1 after a logged exception.
     */
    @Override
    public int delete(String where) {
        int result = -1;
        try {
            db.beginTransaction();
            result = db.delete(tableName, where, null);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            db.endTransaction();
            result = -1;
            logError(e);
        }
        return result;
    }

    /**
     * Each item gets its own transaction, so rows added before a failure stay. The first exception
     * ends the loop with -1: for three items where the second throws, the first row is kept and
     * the third is never tried. Otherwise the result is the last item's row id, and -1 for no
     * items.
     */
    @Override
    public long insertAll(NewsItem... apps) {
        long result = -1;
        try {
            for (int i = 0; i < apps.length; i++) {
                ContentValues values = toContentValues(apps[i]);
                db.beginTransaction();
                result = db.insert(tableName, null, values);
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
            db.endTransaction();
            result = -1;
        }
        return result;
    }

    @Override
    public List<NewsItem> queryAll() {
        return query(null, null, null, null, null);
    }

    /**
     * Selects every column through getColumns(0); exceptions from the query or readList reach the
     * caller.
     */
    @Override
    public List<NewsItem> query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cursor = db.query(tableName, getColumns(0), selection, selectionArgs, groupBy, having, orderBy);
        return readList(cursor);
    }

    public void logError(Throwable tr) {
        FileLogger.error(getClass().toString(), tr);
    }

    /**
     * Returns the first match of the raw where, or null on no match or a logged error.
     */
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
     * Returns all matches with the newest updateTimes first, or null when none match or the query
     * fails.
     */
    @Override
    public List<NewsItem> findRecent(String where) {
        List<NewsItem> installs = null;
        try {
            List<NewsItem> tmps = queryList(getColumns(0), where, null, null, null, "updateTimes desc");
            if (tmps != null && tmps.size() > 0) {
                installs = tmps;
            }
        } catch (Exception e) {
            logError(e);
        }
        return installs;
    }

}
