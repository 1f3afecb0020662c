/*
 * Keeps increment records in incremental_records, keyed by news_id and data_type;
 * DownloadRecordsImpl reads, writes and clears this table alongside its own. Each write runs in
 * its own transaction on the handle taken in the constructor and stamps updateTimes with the
 * current time. Reads turn cursor rows into Increment objects marked as validated, and return null
 * instead of an empty list.
 */
package com.pelvodex.market.dao.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.dao.db.DatabaseSQLiteDatabase;
import com.pelvodex.market.dao.db.dao.IncrementalRecordsDao;
import com.pelvodex.market.dao.db.util.DBConstants;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.Increment;

import java.util.ArrayList;
import java.util.List;

/*
 * 增量更新记录表实现类
 *
 */
public class IncrementalImpl implements IncrementalRecordsDao, DBConstants {

    private Context context = null;

    private SQLiteDatabase mSQLiteDatabase = null;

    /**
     * All methods read and write only this table.
     */
    private String table = "incremental_records";

    public IncrementalImpl(Context context) {
        this.context = context;
        mSQLiteDatabase = DatabaseSQLiteDatabase.getInstance(context).getSQLiteDatabase();
    }

    @Override
    public int delete(String where) {
        int i = -1;
        try {
            mSQLiteDatabase.beginTransaction();
            try {
                // The where text is raw SQL with no bound arguments. DownloadRecordsImpl passes
                // its own where text here, so it must name columns this table has. Returns the
                // deleted row count, or -1 on error.
                i = mSQLiteDatabase.delete(table, where, null);
                mSQLiteDatabase.setTransactionSuccessful();
            } finally {
                mSQLiteDatabase.endTransaction();
            }
        }  catch (Exception e) {
            L(e);
            i = -1;
        }

        return i;
    }

    @Override
    public boolean clear() {

        boolean result = false;
        try {
            mSQLiteDatabase.beginTransaction();
            // Deletes every row; the result is true only if no step threw.
            mSQLiteDatabase.delete(table, null, null);
            mSQLiteDatabase.setTransactionSuccessful();
            mSQLiteDatabase.endTransaction();
            result = true;
        } catch (Exception e) {
            L(e);
            return false;

        }
        return result;
    }

    @Override
    public Increment query(String Where) {
        Increment increment = null;

        try {
            // Returns the first row only, in whatever order SQLite gives back; null when nothing
            // matches or the query throws.
            List<Increment> list = queryCondition(getColumns(0), Where, null, null,
                    null, null);
            if (list != null && list.size() > 0) {
                increment = list.get(0);
            }
        } catch (Exception e) {
            L(e);
        }
        return increment;
    }

    @Override
    public List<Increment> queryList(String Where) {
        List<Increment> incrementalist = null;
        try {
            // Null columns select every column of the table, unlike query, which uses
            // getColumns(0).
            List<Increment> list = queryCondition(null, Where, null, null,
                    null, "updateTimes desc ");
            if (list != null && list.size() > 0) {
                incrementalist = list;
            }
        } catch (Exception e) {
            L(e);
        }
        return incrementalist;

    }

    @Override
    public int update(Increment t) {
        int i = -1;
        try {
            ContentValues values = getContentValues(t);
            mSQLiteDatabase.beginTransaction();
            try {
                // Rows match on the clause from getUpatewhere, which pins hide to 0.
                i = mSQLiteDatabase.update(table, values, getUpatewhere(t), null);
                mSQLiteDatabase.setTransactionSuccessful();
            } finally {
                mSQLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            L(e);
            i = -1;
        }
        return i;
    }



    private String getUpatewhere(Increment t) {
        return getUpatewhere(t, 0);
    }

    /**
     * Builds news_id=<id> and data_type=<type> and hide=<hide> with unquoted values; for example,
     * id 12 and type 3 give news_id=12 and data_type=3 and hide=0.
     */
    private String getUpatewhere(Increment t, int hide) {

        StringBuffer where = new StringBuffer();
        where.append("news_id").append("=").append(t.getId());
        where.append(" and ");
        where.append("data_type").append("=").append(t.getDataType());
        where.append(" and ");
        where.append("hide").append("=").append(hide);

        return where.toString();
    }

    @Override
    public List<Increment> queryAll() {
        // Returns all rows, newest updateTimes first. A new list is built on each call, so callers
        // may remove items from it without affecting later reads.
        return queryCondition(null, null, null, null, "updateTimes desc ");
    }

    @Override
    public long insert(Increment... infos) {

        long stateCode = -1;

        // Each increment gets its own transaction. The result is the row id of the last insert, -1
        // if that insert failed, and -1 for an empty array.
        for (int i = 0; i < infos.length; i++) {
            try {
                ContentValues values = getContentValues(infos[i]);

                mSQLiteDatabase.beginTransaction();

                stateCode = mSQLiteDatabase.insert(table, null, values);

                mSQLiteDatabase.setTransactionSuccessful();
                mSQLiteDatabase.endTransaction();

            } catch (Exception e) {
                L(e);
                stateCode = -1;
            }

        }

        return stateCode;
    }

    @Override
    public List<Increment> queryCondition(String selection, String[] selectionArgs,
                                          String groupBy, String having, String orderBy) {

        // The public overload always selects getColumns(0).
        Cursor cursor = mSQLiteDatabase.query(table, getColumns(0), selection,
                selectionArgs, groupBy, having, orderBy);

        return ConvertToDBVo(cursor);

    }

    private List<Increment> queryCondition(String[] columns, String selection,
                                           String[] selectionArgs, String groupBy, String having,
                                           String orderBy) {

        Cursor cursor = mSQLiteDatabase.query(table, columns, selection,
                selectionArgs, groupBy, having, orderBy);

        return ConvertToDBVo(cursor);
    }

    private String[] getColumns(int index) {
        String[] columns = null;
        switch (index) {
            case 0:
                // These are the columns read back by ConvertToDBVo. Any other index returns null,
                // which means all columns.
                columns = new String[]{
                        "news_id",
                        "data_type",
                        "incremental_size",
                        "down_size",
                        "link",
                        "incremental_history_download",
                        "incremental_history_apk_md5",
                        "incremental_file_md5",
                        "incremental_newapk_md5",
                        "incremental_sourceapk_path"};
                break;
        }
        return columns;
    }

    private ContentValues getContentValues(Increment t) {
        return getContentValues(t, 0);
    }

    /**
     * news_id and data_type key the row. updateTimes is set to the current time on each write,
     * which drives the newest-first ordering of queryList and queryAll.
     */
    private ContentValues getContentValues(Increment t, int hide) {
        ContentValues values = new ContentValues();

        values.put("news_id", t.getId());
        values.put("data_type", t.getDataType());
        values.put("incremental_size", t.getSoftSize());
        values.put("link", t.getDownload());
        values.put("incremental_history_download", t.getHistoryDownload());
        values.put("incremental_history_apk_md5", t.getHistoryApkMd5());
        values.put("incremental_file_md5", t.getFileMd5());
        values.put("incremental_newapk_md5", t.getNewApkmd5());
        values.put("incremental_sourceapk_path", t.getSourceApkPath());

        values.put("updateTimes", System.currentTimeMillis());
        return values;
    }

    /**
     * Returns null for an empty cursor; the cursor is closed on both paths.
     */
    private List<Increment> ConvertToDBVo(Cursor cursor) {
        int size = cursor.getCount();

        List<Increment> list = null;

        if (size != 0 && cursor.moveToFirst()) {
            list = new ArrayList<Increment>();
            for (int i = 0; i < size; i++) {
                Increment t = new Increment();

                t.setId(cursor.getString(cursor.getColumnIndex("news_id")));
                t.setDataType(cursor
                        .getString(cursor.getColumnIndex("data_type")));
                t.setDownload(cursor.getString(cursor.getColumnIndex("link")));
                t.setFileMd5(cursor
                        .getString(cursor.getColumnIndex("incremental_file_md5")));
                t.setHistoryApkMd5(cursor.getString(cursor
                        .getColumnIndex("incremental_history_apk_md5")));
                t.setHistoryDownload(cursor
                        .getString(cursor
                                .getColumnIndex("incremental_history_download")));
                t.setNewApkmd5(cursor.getString(cursor
                        .getColumnIndex("incremental_newapk_md5")));
                t.setSoftSize(cursor.getInt(cursor
                        .getColumnIndex("incremental_size")));
                t.setSourceApkPath(cursor
                        .getString(cursor
                                .getColumnIndex("incremental_sourceapk_path")));
                // Every row read back is marked as validated. DownloadRecordsImpl.insert stores
                // only validated increments, and its update deletes increment rows whose increment
                // is not validated.
                t.setValidationSuccess(true);

                list.add(t);
                // The loop is bounded by the count taken first, so the result of moveToNext is not
                // checked.
                cursor.moveToNext();
            }
            cursor.close();

        } else {
            cursor.close();
            return null;
        }

        return list;

    }

    /**
     * Logs at info level, tagged with the runtime class name.
     */
    public void L(String msg) {
        LogCat.i(getClass().toString(), msg);
    }

    /**
     * Logs the throwable at error level under the same class-name tag.
     */
    public void L(Throwable throwable) {
        LogCat.e(getClass().toString(), throwable);
    }
}
