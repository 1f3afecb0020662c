/*
 * Gives access to the image_cache table. delete, clear, update and insert each run in their own
 * transaction on the handle obtained in the constructor, and the catch block also ends the
 * transaction when a step throws. Lookups go through the private queryCondition, which converts
 * the cursor and closes it in a finally block; they return only the first row, or null.
 */
package com.pelvodex.market.dao.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.dao.db.DatabaseSQLiteDatabase;
import com.pelvodex.market.dao.db.dao.DatabaseImageDao;
import com.pelvodex.market.dao.db.util.DBConstants;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.ImageBean;

import java.util.List;

public class ImageCacheImpl implements DatabaseImageDao, DBConstants {

    private Context context = null;

    private SQLiteDatabase mSQLiteDatabase = null;

    /**
     * Every operation here targets this table only.
     */
    private String table = "image_cache";

    public ImageCacheImpl(Context context) {
        this.context = context;
        mSQLiteDatabase = DatabaseSQLiteDatabase.getInstance(context).getSQLiteDatabase();
    }

    @Override
    public int delete(String where) {
        int i = -1;
        try {
            mSQLiteDatabase.beginTransaction();
            // The where text is raw SQL with no bound arguments, and a null where deletes every
            // row. Returns the deleted row count, or -1 on error.
            i = mSQLiteDatabase.delete(table, where, null);
            mSQLiteDatabase.setTransactionSuccessful();
            mSQLiteDatabase.endTransaction();
        } catch (Exception e) {
            mSQLiteDatabase.endTransaction();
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
            mSQLiteDatabase.delete(table, null, null);
            mSQLiteDatabase.setTransactionSuccessful();
            mSQLiteDatabase.endTransaction();
            result = true;
        } catch (Exception e) {
            mSQLiteDatabase.endTransaction();
            L(e);
            return false;

        }
        return result;
    }

    @Override
    public ImageBean query(String[] columns, String Where) {
        ImageBean imageBean = null;
        try {
            // The caller picks the columns; a null columns array makes SQLite return all of them.
            List<ImageBean> list = queryCondition(columns, Where, null, null, null, null);
            if (list != null && list.size() > 0) {
                imageBean = list.get(0);
            }
        } catch (Exception e) {
            L(e);
        }
        return imageBean;
    }

    @Override
    public ImageBean query(String Where) {
        ImageBean imageBean = null;
        try {
            List<ImageBean> list = queryCondition(getColumns(0), Where, null, null, null, null);
            if (list != null && list.size() > 0) {
                imageBean = list.get(0);
            }
        } catch (Exception e) {
            L(e);
            return imageBean;
        }
        return imageBean;
    }

    @Override
    public int update(String where, ImageBean t) {
        int i = -1;
        try {
            ContentValues values = getContentValues(t);
            mSQLiteDatabase.beginTransaction();
            // Returns the number of rows changed, or -1 on error. Unlike delete and clear, this
            // path does not log the exception.
            i = mSQLiteDatabase.update(table, values, where, null);
            mSQLiteDatabase.setTransactionSuccessful();
            mSQLiteDatabase.endTransaction();
        } catch (Exception e) {
            i = -1;
            mSQLiteDatabase.endTransaction();
        }
        return i;
    }

    @Override
    public int update(ImageBean t) {
        // A null where clause makes SQLite apply the values to every row of image_cache.
        return update(null, t);
    }

    @Override
    public long insert(ImageBean... infos) {
        long stateCode = -1;
        // Each bean is inserted in its own transaction. The result is the row id of the last
        // insert, -1 if that insert failed, and -1 for an empty array.
        for (ImageBean info : infos) {
            try {
                ContentValues values = getContentValues(info);
                mSQLiteDatabase.beginTransaction();
                stateCode = mSQLiteDatabase.insert(table, null, values);
                mSQLiteDatabase.setTransactionSuccessful();
                mSQLiteDatabase.endTransaction();
            } catch (Exception e) {
                mSQLiteDatabase.endTransaction();
                stateCode = -1;
            }
        }
        return stateCode;
    }

    private ContentValues getContentValues(ImageBean t) {
        ContentValues values = new ContentValues();

        values.put("updateTimes", System.currentTimeMillis());
        return values;
    }

    private List<ImageBean> queryCondition(String[] columns, String selection,
                                           String[] selectionArgs, String groupBy, String having,
                                           String orderBy) {

        Cursor cursor = mSQLiteDatabase.query(table, columns, selection,
                selectionArgs, groupBy, having, orderBy);

        try {
            return ConvertToDBVo(cursor);
        } finally {
            // The cursor is closed here after conversion, whether or not conversion throws.
            cursor.close();
        }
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

    private List<ImageBean> ConvertToDBVo(Cursor cursor) {
        return null;
    }

    private String[] getColumns(int index) {
        return null;
    }
}
