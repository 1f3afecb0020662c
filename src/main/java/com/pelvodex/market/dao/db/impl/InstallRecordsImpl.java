/*
 * Stores and reads rows of the install_records table through a SQLiteDatabase handle fetched once
 * in the constructor from DatabaseSQLiteDatabase. Writes build ContentValues from either a News or
 * a MyAppInfo and run each statement in its own transaction. Reads go through queryCondition,
 * which runs the query and passes the cursor to ConvertToDBVo to build News objects. Updates match
 * a row by news_id together with data_type, so rows inserted from a MyAppInfo, which carry no
 * data_type, are matched by the "is null" form. Most failures are caught and come back as -1,
 * false or null rather than being thrown.
 */
package com.pelvodex.market.dao.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.dao.db.DatabaseSQLiteDatabase;
import com.pelvodex.market.dao.db.dao.InstallRecordsDao;
import com.pelvodex.market.dao.db.util.DBConstants;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装记录数据操作层
 */
public class InstallRecordsImpl implements InstallRecordsDao, DBConstants {

	/**
	 * Shared handle from DatabaseSQLiteDatabase; this class begins and ends transactions on it but
	 * never closes it.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;

	private String table = "install_records";

	/**
	 * 构造调用
	 */
	public InstallRecordsImpl(Context context) {
		mSQLiteDatabase = DatabaseSQLiteDatabase.getInstance(context)
				.getSQLiteDatabase();
	}

	/**
	 * 根据条件删除数据
	 */
	public int delete(String where) {
		int i = 0;
		try {
			mSQLiteDatabase.beginTransaction();
			// where is raw SQL with no bound arguments, so any values must already be written into
			// the string; a null where deletes every row. The result is the deleted row count, or
			// -1 when an exception was caught.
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

	/**
	 * 清除已安装记录表数据
	 */
	public boolean clear() {
		boolean success = true;
		try {
			mSQLiteDatabase.beginTransaction();
			// A null where clause removes every row of the table.
			mSQLiteDatabase.delete(table, null, null);
			mSQLiteDatabase.setTransactionSuccessful();
			mSQLiteDatabase.endTransaction();
		} catch (Exception e) {
			mSQLiteDatabase.endTransaction();
			L(e);
			success = false;
		}
		return success;
	}

	/**
	 * 根据条件查询
	 */
	public News query(String where) {
		News installRecord = null;
		try {
			// getColumns(0) returns null here, so the query selects all columns.
			String[] columns = getColumns(0);
			List<News> list = queryCondition(columns, where, null, null, null,
					null);
			if ((list != null) && (list.size() > 0)) {
				// Only the first row is kept, and no order is set, so a where that matches several
				// rows gives whichever row the database returns first.
				installRecord = list.get(0);
			}
		} catch (Exception e) {
			L(e);
		}
		return installRecord;
	}

	/**
	 * 根据条件查询列表
	 */
	public List<News> queryList(String where) {
		List<News> list = null;
		try {
			String[] columns = getColumns(0);
			// Rows come back newest first by updateTimes, and an empty result is returned as null,
			// so callers must test for null rather than for an empty list.
			list = queryCondition(columns, where, null, null, null,
					"updateTimes desc");
			if ((list == null) || (list.size() <= 0)) {
				list = null;
			}
		} catch (Exception e) {
			L(e);
		}
		return list;
	}

	@Override
	public int update(News installRecord) {
		// The result is the number of rows matched by news_id and data_type: 0 means no row
		// matched, and -1 means an exception was caught.
		int id = -1;
		String where = null;
		try {
			mSQLiteDatabase.beginTransaction();
			// A null or blank title means only submit_state is written and every other stored
			// field is left as it is. Otherwise every field from getContentValues, including
			// data_type and finish, overwrites the row.
			if (installRecord.getTitle() == null
					|| installRecord.getTitle().trim().equals("")) {
				// 没有标题时只更新提交状态
				ContentValues values = new ContentValues();
				values.put("submit_state", installRecord.getSubmit_state());
				where = getUpatewhere(installRecord);
				id = mSQLiteDatabase.update(table, values, where,
						getUpdateArgs(installRecord));
			} else {
				ContentValues values = getContentValues(installRecord);
				where = getUpatewhere(installRecord);
				id = mSQLiteDatabase.update(table, values, where,
						getUpdateArgs(installRecord));
			}
			mSQLiteDatabase.setTransactionSuccessful();
			mSQLiteDatabase.endTransaction();
		} catch (Exception e) {
			id = -1;
			mSQLiteDatabase.endTransaction();
		}
		return id;
	}

	/**
	 * For example, a News with id 42 and data type 3 gives "news_id=? and data_type=?" with
	 * arguments 42 and 3. A null data type gives "news_id=? and data_type is null" with only 42
	 * bound.
	 */
	private String getUpatewhere(News news) {
		StringBuffer sb = new StringBuffer();
		sb.append("news_id").append("=").append("?");
		sb.append(" and ");
		sb.append("data_type").append(news.getDataType() == null ? " is null" : "=?");
		return sb.toString();
	}

	private String[] getUpdateArgs(News news) {
		// Order must follow the placeholders in getUpatewhere: news_id first, then data_type,
		// which a record from insert(MyAppInfo) lacks and getUpatewhere then matches as null.
		if (news.getDataType() == null) {
			return new String[] { String.valueOf(news.getId()) };
		}
		return new String[] { String.valueOf(news.getId()),
				String.valueOf(news.getDataType()) };
	}

	@Override
	public long update(String oldInfo, String ID, String[] newInfo) {
		return 0;
	}

	/**
	 * 查询所有数据
	 */
	public List<News> queryAll() {
		// Uses the public five-argument queryCondition, which selects all columns with no order;
		// unlike query and queryList, exceptions from the cursor conversion reach the caller.
		return queryCondition(null, null, null, null, null);
	}

	/**
	 * 插入数据
	 */
	public long insert(News... news) {
		long id = -1;
		long lastId = -1;
		try {
			// Each row is inserted and committed in its own transaction, so rows stored before a
			// failure stay stored. The result is the id from the last insert only. It is -1 when
			// no rows are given, and also -1 when an exception is caught after earlier rows were
			// committed.
			for (int i = 0; i < news.length; i++) {
				ContentValues cv = getContentValues(news[i]);
				mSQLiteDatabase.beginTransaction();
				lastId = mSQLiteDatabase.insert(table, null, cv);
				mSQLiteDatabase.setTransactionSuccessful();
				mSQLiteDatabase.endTransaction();
			}
			id = lastId;
		} catch (Exception e) {
			mSQLiteDatabase.endTransaction();
		}
		return id;
	}

	@Override
	public long insert(MyAppInfo myAppInfo) {
		long ret = -1;
		try {
			// The MyAppInfo form puts no data_type, golden_eggs_state or did, so those columns are
			// left unset by this insert.
			ContentValues values = getContentValues(myAppInfo);
			mSQLiteDatabase.beginTransaction();
			ret = mSQLiteDatabase.insert(table, null, values);
			mSQLiteDatabase.setTransactionSuccessful();
			mSQLiteDatabase.endTransaction();
		} catch (Exception e) {
			ret = -1;
			mSQLiteDatabase.endTransaction();
		}
		return ret;
	}

	/**
	 * 按条件查询
	 */
	public List<News> queryCondition(String where, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		String table = this.table;
		// getColumns(0) is null, so all columns are selected.
		String[] columns = getColumns(0);
		Cursor cursor = mSQLiteDatabase.query(table, columns, where,
				selectionArgs, groupBy, having, orderBy);
		return ConvertToDBVo(cursor);
	}

	/**
	 * 按条件查询
	 */
	private List<News> queryCondition(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		String table = this.table;
		Cursor cursor = mSQLiteDatabase.query(table, columns, selection,
				selectionArgs, groupBy, having, orderBy);
		return ConvertToDBVo(cursor);
	}

	/**
	 * 类型为 1 时返回字段列表，否则返回 null（查询全部字段）
	 */
	private String[] getColumns(int type) {
		// Only type 1 yields a column list; every caller here passes 0 and so gets null, which the
		// query treats as all columns.
		String[] columns = null;
		switch (type) {
		case 1:
			columns = new String[] { "_id", "news_id", "data_type", "title",
					"pname", "vcode", "vname", "updateTimes",
					"golden_eggs_state", "did", "tip_state", "submit_state",
					"signid", "signMark" };
			break;
		}
		return columns;
	}

	private ContentValues getContentValues(final News news) {
		return getContentValues(news, 0);
	}

	/**
	 * Copies the stored fields of a News, with updateTimes taken from getInsertTimes, so a full
	 * update rewrites the timestamp with the caller's value instead of the current time.
	 */
	private ContentValues getContentValues(final News news, int type) {
		ContentValues values = new ContentValues();
		values.put("news_id", news.getId());
		values.put("title", news.getTitle());
		values.put("pname", news.getPname());
		values.put("vcode", news.getVcode());
		values.put("vname", news.getVname());
		values.put("updateTimes", news.getInsertTimes());
		values.put("data_type", news.getDataType());
		values.put("golden_eggs_state", news.getEggState());
		values.put("did", news.getGolden_eggs_did());
		values.put("tip_state", news.getTip_state());
		values.put("submit_state", news.getSubmit_state());
		values.put("finish", news.getFinish());
		return values;
	}

	private ContentValues getContentValues(final MyAppInfo myAppInfo) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("news_id", myAppInfo.getId());
		contentValues.put("title", myAppInfo.getAppName());
		contentValues.put("pname", myAppInfo.getPackageName());
		contentValues.put("vcode", myAppInfo.getVersionCode());
		contentValues.put("vname", myAppInfo.getVersionName());
		// MyAppInfo carries no timestamp, so the insert time is stamped here; tip_state and
		// submit_state start at 0 and finish at 1.
		contentValues.put("updateTimes", System.currentTimeMillis());
		contentValues.put("tip_state", "0");
		contentValues.put("submit_state", "0");
		contentValues.put("finish", "1");
		return contentValues;
	}

	private List<News> ConvertToDBVo(Cursor cursor) {
		int count = cursor.getCount();
		// Returns null, not an empty list, when no rows match. The cursor is closed on both paths,
		// so it must not be used after this call.
		if (count == 0 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		List<News> list = new ArrayList<News>();
		for (int i = 0; i < count; i++) {

			News news = new News();
			news.setId(cursor.getString(cursor.getColumnIndex("news_id")));
			news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			news.setPname(cursor.getString(cursor.getColumnIndex("pname")));
			// vcode is read as text and parsed, so a null or non-numeric value throws
			// NumberFormatException. query and queryList catch that and return null, but queryAll
			// lets it through.
			news.setVcode(Integer.valueOf(cursor.getString(cursor
					.getColumnIndex("vcode"))));
			news.setVname(cursor.getString(cursor.getColumnIndex("vname")));
			news.setInsertTimes(cursor.getLong(cursor
					.getColumnIndex("updateTimes")));
			news.setEggState(cursor.getInt(cursor
					.getColumnIndex("golden_eggs_state")));
			news.setGolden_eggs_did(cursor.getString(cursor
					.getColumnIndex("did")));
			news.setTip_state(cursor.getInt(cursor.getColumnIndex("tip_state")));
			// submit_state, finish, signid and signMark are not read here, so a News built by this
			// method carries none of them.
			news.setDataType(cursor.getString(cursor
					.getColumnIndex("data_type")));
			list.add(news);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	public void L(String msg) {
		// Info-level log that uses the same class-name tag as the error overload.
		LogCat.i(this.getClass().toString(), msg);
	}

	/**
	 * Tag is the class's toString, e.g. "class com.pelvodex.market.dao.db.impl.InstallRecordsImpl".
	 */
	public void L(Throwable throwable) {
		LogCat.e(this.getClass().toString(), throwable);
	}

}
