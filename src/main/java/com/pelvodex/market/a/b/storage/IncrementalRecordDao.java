/*
 * Reads and writes increment data, stored as IncrementInfo rows in incremental_records and tied to
 * download records by news id. DownloadRecordDao drives it: it inserts validated increments during
 * download inserts, deletes with the same where string, and loads all rows to join them onto
 * download records. Writes run in their own transactions on the shared MarketDbHelper database,
 * log failures and return -1. Reads return null rather than an empty list when nothing matches.
 */
package com.pelvodex.market.a.b.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.db.MarketDbHelper;
import com.pelvodex.market.model.IncrementInfo;
import com.pelvodex.market.util.FileLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 增量记录表的数据操作
 */
public class IncrementalRecordDao {
	private Context context = null;
	private SQLiteDatabase db = null;
	private String tableName = "incremental_records";

	public IncrementalRecordDao(Context context) {
		this.context = context;
		this.db = MarketDbHelper.getInstance(context).getDatabase();
	}

	/**
	 * 创建要插入的数据
	 */
	private ContentValues toContentValues(IncrementInfo data) {
		return buildValues(data, 0);
	}

	/**
	 * 创建要更新的数据
	 */
	private ContentValues buildValues(IncrementInfo item, int hide) {

		// Puts the increment's fields under their column names and stamps updateTimes with the
		// current time, which queryAll sorts on, newest first.
		final ContentValues values = new ContentValues();
		values.put("news_id", item.getId());
		values.put("data_type", item.getDataType());
		values.put("incremental_size", item.getSoftSize());
		values.put("link", item.getDownload());

		values.put("incremental_history_download", item.getHistoryDownload());
		values.put("incremental_history_apk_md5", item.getHistoryApkMd5());
		values.put("incremental_file_md5", item.getFileMd5());
		values.put("incremental_newapk_md5", item.getNewApkMd5());
		values.put("incremental_sourceapk_path", item.getSourceApkPath());

		values.put("updateTimes", System.currentTimeMillis());
		return values;
	}

	private List<IncrementInfo> readList(final Cursor cursor) {
		// Stays null when there are no rows; the cursor is closed in both cases.
		List<IncrementInfo> dataList = null;
		final int len = cursor.getCount();
		if (len != 0 && cursor.moveToFirst()) {
			dataList = new ArrayList<IncrementInfo>();
			for (int i = 0; i < len; i++) {

				IncrementInfo data = new IncrementInfo();

				data.setId(cursor.getString(cursor.getColumnIndex("news_id")));
				data.setDataType(cursor.getString(cursor.getColumnIndex("data_type")));
				data.setDownload(cursor.getString(cursor.getColumnIndex("link")));

				data.setFileMd5(cursor.getString(cursor.getColumnIndex("incremental_file_md5")));
				data.setHistoryApkMd5(cursor.getString(cursor.getColumnIndex("incremental_history_apk_md5")));
				data.setHistoryDownload(cursor.getString(cursor.getColumnIndex("incremental_history_download")));
				data.setNewApkMd5(cursor.getString(cursor.getColumnIndex("incremental_newapk_md5")));
				data.setSoftSize(cursor.getInt(cursor.getColumnIndex("incremental_size")));
				data.setSourceApkPath(cursor.getString(cursor.getColumnIndex("incremental_sourceapk_path")));

				// Every row read back is marked as validated, so DownloadRecordDao.update keeps
				// stored increments and deletes only those a caller has marked failed or removed.
				data.setValidationSuccess(true);

				dataList.add(data);
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		return dataList;
	}

	private List<IncrementInfo> queryList(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		List<IncrementInfo> dataList = null;
		final Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);

		dataList = readList(cursor);

		return dataList;
	}

	private String[] getColumns(int type) {
		// Only type 0 has a list; other types return null, meaning every column.
		String[] columns = null;
		switch (type) {
		case 0:
			columns = new String[] { "news_id", "data_type", "incremental_size",
					"down_size", "link", "incremental_history_download",
					"incremental_history_apk_md5", "incremental_file_md5",
					"incremental_newapk_md5", "incremental_sourceapk_path" };
			break;
		default:
			break;
		}
		return columns;
	}

	public int delete(String where) {
		// Runs the caller's raw where clause, and a null where removes every row. Returns the
		// number of rows deleted, or -1 after logging an exception.
		int result = -1;
		try {
			db.beginTransaction();
			try {
				result = db.delete(tableName, where, null);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (final Exception e) {
			logError(e);
			result = -1;
		}
		return result;
	}

	public long insertAll(IncrementInfo... data) {
		// One transaction per item; returns the last item's new row id, or -1 when it failed or
		// none were given. When called from DownloadRecordDao.insertAll, this transaction nests
		// inside the download insert's.
		long result = -1;
		for (int i = 0; i < data.length; i++) {
			try {
				ContentValues values = toContentValues(data[i]);
				db.beginTransaction();
				try {
					result = db.insert(tableName, null, values);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} catch (final Exception e) {
				logError(e);
				result = -1;
			}
		}
		return result;
	}

	public List<IncrementInfo> queryAll() {
		// DownloadRecordDao's join relies on this newest-first order, so the latest row wins for
		// each news id.
		return query(null, null, null, null, "updateTimes desc ");
	}

	public List<IncrementInfo> query(String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		List<IncrementInfo> data = null;
		final Cursor cursor = db.query(tableName, getColumns(0), selection, selectionArgs, groupBy, having, orderBy);
		data = readList(cursor);

		return data;
	}

	public void logError(final Throwable e) {
		FileLogger.error(this.getClass().toString(), e);
	}

	public IncrementInfo findOne(String where) {
		// First matching row, in no set order since none is given; null when nothing matches or
		// the where clause fails.
		try {
			List<IncrementInfo> list = queryList(getColumns(0), where, null, null, null, null);
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (final Exception e) {
			logError(e);
		}
		return null;
	}
}
