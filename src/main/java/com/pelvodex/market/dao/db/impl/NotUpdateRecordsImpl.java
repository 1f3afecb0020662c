/*
 * Keeps records in the not_update table, using a shared SQLiteDatabase handle fetched in the
 * constructor. Each write runs in its own transaction and stamps updateTimes with the current
 * time. Updates match a row by data_type, pname and vcode together. Reads select a fixed
 * nine-column list and turn the cursor into News objects in ConvertToDBVo, which returns null
 * instead of an empty list.
 */
package com.pelvodex.market.dao.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.dao.db.DatabaseSQLiteDatabase;
import com.pelvodex.market.dao.db.dao.NotUpdateRecordsDao;
import com.pelvodex.market.dao.db.util.DBConstants;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.News;

import java.util.ArrayList;
import java.util.List;

/**
 * 非更新应用列表
 */
public class NotUpdateRecordsImpl implements NotUpdateRecordsDao, DBConstants {

	private Context context = null;

	private SQLiteDatabase mSQLiteDatabase = null;

	private String table = "not_update";

	/**
	 * 构造调用
	 */
	public NotUpdateRecordsImpl(Context context) {
		this.context = context;
		mSQLiteDatabase = DatabaseSQLiteDatabase.getInstance(context)
				.getSQLiteDatabase();
	}

	/**
	 * 根据条件删除
	 */
	@Override
	public int delete(String where) {
		// The inner finally ends the transaction whether or not the delete throws, so the outer
		// catch only logs and returns -1. A null where empties the table.
		int i = 0;
		try {
			mSQLiteDatabase.beginTransaction();
			try {
				i = mSQLiteDatabase.delete(table, where, null);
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

	/**
	 * 清空所有数据
	 */
	@Override
	public boolean clear() {
		boolean success = true;
		try {
			mSQLiteDatabase.beginTransaction();
			// A null where clause deletes every row; any exception is logged and reported as
			// false.
			mSQLiteDatabase.delete(table, null, null);
			mSQLiteDatabase.setTransactionSuccessful();
			mSQLiteDatabase.endTransaction();
		} catch (Exception e) {
			L(e);
			success = false;
		}
		return success;
	}

	/**
	 * 根据条件查询
	 */
	@Override
	public News query(String where) {
		News installRecord = null;
		try {
			// Here getColumns(0) returns a column list, so only those nine columns are read.
			String[] columns = getColumns(0);
			List<News> list = queryCondition(columns, where, null, null, null,
					null);
			if ((list != null) && (list.size() > 0)) {
				// Only the first row is kept, and no order is set, so with several matches the row
				// returned is whichever comes first.
				installRecord = list.get(0);
			}
		} catch (Exception e) {
			L(e);
		}
		return installRecord;
	}

	/**
	 * 根据条件查询
	 */
	public List<News> queryList(String where) {
		List<News> news = null;
		try {
			// No ordering is applied, and an empty result comes back as null.
			String[] columns = getColumns(0);
			List<News> list = queryCondition(columns, where, null, null, null,
					null);
			if ((list != null) && (list.size() > 0)) {
				news = list;
			}
		} catch (Exception e) {
			L(e);
		}
		return news;
	}

	@Override
	public int update(News news) {
		int id = -1;
		try {
			// The values include a fresh updateTimes, so a successful update also moves the row's
			// timestamp to now.
			ContentValues value = getContentValues(news);
			mSQLiteDatabase.beginTransaction();
			try {
				String where = getUpatewhere(news);
				// The result is the number of rows changed, 0 when no row matches all three
				// fields, or -1 when an exception was caught.
				id = mSQLiteDatabase.update(table, value, where,
						getUpdateArgs(news));
				mSQLiteDatabase.setTransactionSuccessful();
			} finally {
				mSQLiteDatabase.endTransaction();
			}
		} catch (Exception e) {
			id = -1;
		}
		return id;
	}

	/**
	 * For example, data type 2, package a.b and vcode 5 give "data_type=? and pname=? and vcode=?"
	 * with arguments "2", "a.b" and "5", in the order getUpdateArgs produces them.
	 */
	private String getUpatewhere(News news) {
		StringBuffer sb = new StringBuffer();
		sb.append("data_type").append("=").append("?");
		sb.append(" and ").append("pname").append("=").append("?");
		sb.append(" and ").append("vcode").append("=").append("?");
		return sb.toString();
	}

	private String[] getUpdateArgs(News news) {
		return new String[] { String.valueOf(news.getDataType()),
				String.valueOf(news.getPname()),
				String.valueOf(news.getVcode()) };
	}

	/**
	 * 查询所有数据
	 */
	public List<News> queryAll() {
		// Selects the same nine columns through getColumns(0); exceptions from the query or the
		// conversion are not caught here.
		return queryCondition(null, null, null, null, null);
	}

	/**
	 * 批量插入数据
	 */
	public long insert(News... news) {
		long code = -1;
		// Each element gets its own transaction. A failure sets code to -1 but the loop carries
		// on, so the result reflects only the last element, and it is -1 for an empty array.
		for (int i = 0; i < news.length; i++) {
			try {
				ContentValues value = getContentValues(news[i]);
				mSQLiteDatabase.beginTransaction();
				code = mSQLiteDatabase.insert(table, null, value);
				mSQLiteDatabase.setTransactionSuccessful();
				mSQLiteDatabase.endTransaction();
			} catch (Exception e) {
				code = -1;
			}
		}
		return code;
	}

	/**
	 * 按条件查询
	 */
	public List<News> queryCondition(String where, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		String table = this.table;
		String[] columns = getColumns(0);
		Cursor cursor = mSQLiteDatabase.query(table, columns, where,
				selectionArgs, groupBy, having, orderBy);
		return ConvertToDBVo(cursor);
	}

	/**
	 * 按条件查询
	 */
	private List<News> queryCondition(String[] columns, String where,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		String table = this.table;
		Cursor cursor = mSQLiteDatabase.query(table, columns, where,
				selectionArgs, groupBy, having, orderBy);
		return ConvertToDBVo(cursor);
	}

	/**
	 * 根据需求返回不同表字段，类型为 0 时返回字段列表，否则返回 null
	 */
	private String[] getColumns(int type) {
		// Every caller passes 0, so the nine-column list is always used; any other type would give
		// null, meaning all columns.
		String[] columns = null;
		switch (type) {
		case 0:
			columns = new String[] { "news_id", "app_id", "data_type",
					"title", "pname", "vcode", "vname", "state", "updateTimes" };
			break;
		}
		return columns;
	}

	/**
	 * 存储记录值
	 * 
	 * @param news
	 */
	private ContentValues getContentValues(final News news) {

		ContentValues value = new ContentValues();
		value.put("news_id", news.getId());
		value.put("app_id", news.getAppid());
		value.put("data_type", news.getDataType());
		value.put("title", news.getTitle());
		value.put("pname", news.getPname());
		value.put("vcode", news.getVcode());
		value.put("vname", news.getVname());
		value.put("state", news.getState());
		// Stamped at write time rather than taken from the News, so insert and update both set it
		// to now.
		value.put("updateTimes", System.currentTimeMillis());
		return value;
	}

	private List<News> ConvertToDBVo(Cursor cursor) {
		int count = cursor.getCount();
		// Returns null, not an empty list, when nothing matches; the cursor is closed on both
		// paths.
		if (count == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		List<News> news = new ArrayList<News>();
		for (int i = 0; i < count; i++) {
			News record = new News();
			record.setId(cursor.getString(cursor.getColumnIndex("news_id")));
			record.setAppid(cursor.getString(cursor.getColumnIndex("app_id")));
			record.setDataType(cursor.getString(cursor
					.getColumnIndex("data_type")));
			record.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			record.setPname(cursor.getString(cursor.getColumnIndex("pname")));
			// vcode and state are read with getInt; updateTimes is selected but not copied into
			// the News.
			record.setVcode(cursor.getInt(cursor.getColumnIndex("vcode")));
			record.setVname(cursor.getString(cursor.getColumnIndex("vname")));
			record.setState(cursor.getInt(cursor.getColumnIndex("state")));
			news.add(record);
			cursor.moveToNext();
		}
		cursor.close();
		return news;
	}

	public void L(String msg) {
		// Info-level log that uses the class-name tag shared with the error overload.
		LogCat.i(this.getClass().toString(), msg);
	}

	public void L(Throwable throwable) {
		LogCat.e(this.getClass().toString(), throwable);
	}

}
