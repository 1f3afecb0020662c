/*
 * Stores app download records in the download_records table and keeps a matching increment record
 * per app in incremental_records through an IncrementalImpl. Each write runs in its own
 * transaction. delete, clear and update also clean the increment table, and insert adds a
 * validated increment before the record's transaction is marked successful. Reads turn cursor rows
 * into News objects, fill in a missing size from the downloaded file, and then attach increments
 * by matching news_id. When nothing matches, the result is null rather than an empty list.
 */
package com.pelvodex.market.dao.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.dao.db.DatabaseSQLiteDatabase;
import com.pelvodex.market.dao.db.dao.DownloadRecordsDao;
import com.pelvodex.market.dao.db.util.DBConstants;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.Increment;
import com.pelvodex.market.vo.News;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/*
 * 申请下载的应用表实现类
 *
 */
public class DownloadRecordsImpl implements DownloadRecordsDao, DBConstants {

    private Context context = null;

    private SQLiteDatabase mSQLiteDatabase = null;

    /**
     * Every query and write in this class targets this table; the increment table is reached only
     * through incremental.
     */
    private String table = "download_records";

    /**
     * Companion DAO for incremental_records. delete, clear, update, insert and every read also
     * touch it, so the two tables stay paired by news_id.
     */
    private IncrementalImpl incremental = null;

    public DownloadRecordsImpl(Context context) {
        this.context = context;
        incremental = new IncrementalImpl(context);
        // The handle is taken once here and reused by every method; nothing in this class closes
        // it.
        mSQLiteDatabase = DatabaseSQLiteDatabase.getInstance(context).getSQLiteDatabase();
    }

    /**
     * 根据where删除应用
     */
    @Override
    public int delete(String where) {
        int i = -1;
        try {
            mSQLiteDatabase.beginTransaction();
            try {
                // The where text is raw SQL with no bound arguments. It is reused on
                // incremental_records below, so it should name only columns both tables have, such
                // as news_id or data_type.
                i = mSQLiteDatabase.delete(table, where, null);
                mSQLiteDatabase.setTransactionSuccessful();
            } finally {
                mSQLiteDatabase.endTransaction();
            }
        }  catch (Exception e) {
            L(e);
            i = -1;
        }

        // This runs even when the record delete failed, and its result is ignored. The return
        // value reflects only download_records, with -1 on error.
        incremental.delete(where);
        return i;
    }

    /**
     * 清除申请下载的应用表里的数据
     */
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
            L(e);
            result = false;

        }

        // Empties incremental_records as well, whether or not the record table was cleared.
        incremental.clear();

        return result;
    }

    /**
     * 根据where查询应用及其增量信息
     */
    @Override
    public News query(String Where) {

        News news = null;

        try {
            // The private queryCondition already attaches an increment taken from queryAll. The
            // lines below then replace it with the first increment matching the same Where, which
            // may be null.
            List<News> list = queryCondition(getColumns(0), Where, null, null,
                    null, null);
            if (list != null && list.size() > 0) {
                news = list.get(0);
                Increment increment = incremental.query(Where);
                news.setIncrement(increment);
            }
        } catch (Exception e) {
            L(e);
            return news;
        }
        return news;
    }

    /**
     * 根据排序查询APP列表
     */
    @Override
    public List<News> queryList(String Where) {
        List<News> newslist = null;
        try {
            // Newest first: updateTimes is rewritten on every insert and update, so recently
            // touched records lead the list.
            List<News> list = queryCondition(getColumns(0), Where, null, null,
                    null, "updateTimes desc ");

            if (list != null && list.size() > 0) {
                // A fresh queryAll list is needed, because setIncrement removes each increment it
                // uses from the list it is given.
                List<Increment> increments = incremental.queryAll();
                setIncrement(list, increments);

                newslist = list;
            }
        } catch (Exception e) {
            L(e);
        }
        // Null when nothing matches or the query throws; never an empty list.
        return newslist;
    }

    @Override
    public int update(News news) {
        int i = -1;
        try {
            ContentValues values = getContentValues(news);
            mSQLiteDatabase.beginTransaction();
            try {
                // Rows match on news_id and data_type only. The stored hide flag and every other
                // written column are overwritten from news.
                i = mSQLiteDatabase.update(table, values, getUpatewhere(news), null);
                mSQLiteDatabase.setTransactionSuccessful();
            } finally {
                mSQLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            L(e);
            i = -1;
        }

        // Increment cleanup runs even when the update above failed. Increment rows are dropped
        // when the news carries no increment or one that failed validation; a valid increment is
        // left as stored, not rewritten.
        if (news.getIncrement() != null && !news.getIncrement().isValidationSuccess()) {
            // Here the id is quoted, unlike the clause built by getUpatewhere.
            String where = "news_id='" + news.getId() + "'";
            incremental.delete(where);
        }

        if (news.getIncrement() == null) {
            String where = "news_id='" + news.getId() + "'";
            incremental.delete(where);
        }

        return i;
    }

    @Override
    public int updateHide(News news, int hide) {
        int i = -1;
        try {
            // Works like update, but the given hide value replaces news.getHide() in the row, and
            // incremental_records is left untouched.
            ContentValues values = getContentValues(news, hide);
            mSQLiteDatabase.beginTransaction();
            try {
                i = mSQLiteDatabase.update(table, values, getUpatewhere(news), null);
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

    private String getUpatewhere(News news) {

        return getUpatewhere(news, news.getHide());
    }

    /**
     * Builds an unquoted clause; for example, id 57 and data type 2 give news_id=57 and
     * data_type=2.
     */
    private String getUpatewhere(News news, int hide) {

        StringBuffer where = new StringBuffer();
        where.append("news_id").append("=").append(news.getId());
        where.append(" and ");
        where.append("data_type").append("=").append(news.getDataType());

        return where.toString();
    }

    @Override
    public List<News> queryAll() {
        // The public overload always uses the full column set from getColumns(0) and orders newest
        // first.
        return queryCondition(null, null, null, null, "updateTimes desc ");
    }

    @Override
    public long insert(News... infos) {

        long stateCode = -1;

        // Each record gets its own transaction, so a failure on one does not roll back the ones
        // before it. The result is the row id of the last insert, -1 if that last insert failed,
        // and -1 for an empty array.
        for (int i = 0; i < infos.length; i++) {
            try {
                ContentValues values = getContentValues(infos[i]);

                mSQLiteDatabase.beginTransaction();

                stateCode = mSQLiteDatabase.insert(table, null, values);

                // Only increments that passed validation are stored.
                if (infos[i].getIncrement() != null
                        && infos[i].getIncrement().isValidationSuccess()) {
                    incremental.insert(infos[i].getIncrement());
                }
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
    public List<News> queryCondition(String selection, String[] selectionArgs,
                                     String groupBy, String having, String orderBy) {

        // Always selects getColumns(0), the same set the private overload is usually given.
        Cursor cursor = mSQLiteDatabase.query(table, getColumns(0), selection,
                selectionArgs, groupBy, having, orderBy);

        List<News> list = ConvertToDBVo(cursor);

        List<Increment> increments = incremental.queryAll();
        setIncrement(list, increments);

        return list;

    }

    private List<News> queryCondition(String[] columns, String selection,
                                      String[] selectionArgs, String groupBy, String having,
                                      String orderBy) {

        Cursor cursor = mSQLiteDatabase.query(table, columns, selection,
                selectionArgs, groupBy, having, orderBy);

        List<News> list = ConvertToDBVo(cursor);

        List<Increment> increments = incremental.queryAll();
        // queryAll builds a new list on each call, so the removals setIncrement makes do not
        // affect later reads.
        setIncrement(list, increments);

        return list;
    }

    /**
     * Pairs increments with records by id. Each increment is removed from increments once used, so it
     * attaches to at most one record, and the first matching record wins. An increment with a null
     * id throws here.
     */
    private void setIncrement(List<News> list, List<Increment> increments) {
        if (list != null && list.size() > 0) {
            if (increments != null && increments.size() > 0)
                for (News news : list) {
                    for (Iterator<Increment> iterator = increments.iterator(); iterator
                            .hasNext(); ) {
                        Increment item = iterator.next();

                        if (item.getId().equals(news.getId())) {
                            news.setIncrement(item);
                            iterator.remove();

                            break;
                        }
                    }

                }
        }
    }

    private String[] getColumns(int index) {
        String[] columns = null;
        switch (index) {
            case 0:
                // These are the columns ConvertToDBVo reads. Any other index leaves the array
                // null, which SQLiteDatabase.query treats as all columns.
                columns = new String[]{"news_id", "app_id", "data_type", "title", "logo",
                        "pname", "vcode", "vname", "size", "down_size", "link", "golden_eggs_link",
                        "did", "golden_eggs", "state", "down_state", "golden_eggs_state",
                        "absolutePath", "absoluteMd5", "hide", "signid", "signMark", "checkurl"};
                break;
        }
        return columns;
    }

    private ContentValues getContentValues(News t) {
        return getContentValues(t, t.getHide());
    }

    /**
     * The hide argument lets updateHide override the object's own flag. updateTimes is stamped
     * with the current time on every write, which drives the newest-first ordering of the list
     * queries.
     */
    private ContentValues getContentValues(News t, int hide) {
        ContentValues values = new ContentValues();

        values.put("news_id", t.getId());
        values.put("app_id", t.getAppid());
        values.put("data_type", t.getDataType());
        values.put("title", t.getTitle());
        values.put("logo", t.getLogo());
        values.put("pname", t.getPname());
        values.put("vcode", t.getVcode());
        values.put("vname", t.getVname());

        values.put("size", t.getSize());

        values.put("down_size", t.getDownSize());
        values.put("link", t.getLink());
        values.put("state", t.getState());
        values.put("down_state", t.getDownloadState());
        values.put("absolutePath", t.getAbsolutePath());
        values.put("absoluteMd5", t.getAbsoluteMd5());

        values.put("golden_eggs_link", t.getGolden_eggs_link());
        values.put("golden_eggs_state", t.getEggState());
        values.put("did", t.getGolden_eggs_did());
        values.put("golden_eggs", t.getGoldenEggs());
        values.put("checkurl", t.getCheck_url());

        values.put("hide", hide);

        values.put("updateTimes", System.currentTimeMillis());
        return values;
    }

    /**
     * Returns null for an empty cursor and closes the cursor on both paths, so callers must not
     * use it afterwards.
     */
    private List<News> ConvertToDBVo(Cursor cursor) {
        int size = cursor.getCount();

        List<News> list = null;

        if (size != 0 && cursor.moveToFirst()) {
            list = new ArrayList<News>();
            for (int i = 0; i < size; i++) {
                News t = new News();

                t.setId(cursor.getString(cursor.getColumnIndex("news_id")));
                t.setAppid(cursor.getString(cursor.getColumnIndex("app_id")));
                t.setDataType(cursor.getString(cursor.getColumnIndex("data_type")));
                t.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                t.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
                t.setPname(cursor.getString(cursor.getColumnIndex("pname")));
                t.setVcode(cursor.getInt(cursor.getColumnIndex("vcode")));
                t.setVname(cursor.getString(cursor.getColumnIndex("vname")));
                t.setSize(cursor.getDouble(cursor.getColumnIndex("size")));
                t.setDownSize(cursor.getFloat(cursor.getColumnIndex("down_size")));
                t.setLink(cursor.getString(cursor.getColumnIndex("link")));
                t.setGolden_eggs_link(cursor.getString(cursor
                        .getColumnIndex("golden_eggs_link")));
                t.setState(cursor.getInt(cursor.getColumnIndex("state")));
                t.setDownloadState(cursor.getInt(cursor.getColumnIndex("down_state")));
                t.setEggState(cursor.getInt(cursor
                        .getColumnIndex("golden_eggs_state")));
                t.setGolden_eggs_did(cursor.getString(cursor.getColumnIndex("did")));
                t.setGoldenEggs(cursor.getString(cursor.getColumnIndex("golden_eggs")));
                t.setAbsolutePath(cursor.getString(cursor.getColumnIndex("absolutePath")));
                t.setAbsoluteMd5(cursor.getString(cursor.getColumnIndex("absoluteMd5")));
                t.setCheck_url(cursor.getString(cursor.getColumnIndex("checkurl")));
                t.setHide(cursor.getInt(cursor.getColumnIndex("hide")));

                // 大小未记录时按已下载文件的大小(MB)补上
                if (t.getSize() == 0) {
                    String absolutePath = FileUtil.getInstance().getAbsolutePath(t);

                    File file = new File(absolutePath);
                    if (file.exists() && file.isFile()) {
                        // Locale.US forces a dot as the decimal separator so parseDouble can read
                        // the text back. For example, a 3,670,016-byte file gives
                        // 3670016/1024/1024 = 3.5, which is formatted as 3.50 and stored as 3.5.
                        String df = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.US)).format(file.length() * (1.0f) / (1024) / (1024));
                        double s = 0;
                        try {
                            // If parsing fails, the size stays 0, as it was before the file
                            // lookup.
                            s = Double.parseDouble(df);
                        } catch (Exception e) {
                        }

                        t.setSize(s);
                    }

                }

                list.add(t);
                // Advances one row per pass. The count taken up front bounds the loop, so the
                // result of moveToNext is not checked.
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
