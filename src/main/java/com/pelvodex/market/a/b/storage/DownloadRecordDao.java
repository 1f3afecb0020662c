/*
 * Stores download records as NewsItem rows in the download_records table and keeps their increment
 * data in step with incremental_records through an IncrementalRecordDao. Reads go through
 * db.query. readList turns the cursor into NewsItem objects, filling a missing size from the
 * cached file, and attachIncrements then joins increments onto them by news id. Each write runs in
 * a transaction on the shared MarketDbHelper database handle, logs any failure and returns -1 for
 * it. Update, delete and insert can also add or remove increment rows, so the two tables change
 * together within one call.
 */
package com.pelvodex.market.a.b.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.db.MarketDbHelper;
import com.pelvodex.market.db.dao.DownloadDao;
import com.pelvodex.market.model.IncrementInfo;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.FileLogger;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DownloadRecordDao implements DownloadDao {
	private Context context = null;
	/**
	 * Shared handle from the MarketDbHelper singleton; IncrementalRecordDao takes the same one, so
	 * its transactions nest inside ones opened here.
	 */
	private SQLiteDatabase db = null;
	private String tableName = "download_records";

	/**
	 * Each read reloads all increments from it, and each write may add or remove its rows.
	 */
	private IncrementalRecordDao incrementalDao = null;

	public DownloadRecordDao(final Context context) {
		this.context = context;
		this.incrementalDao = new IncrementalRecordDao(context);
		this.db = MarketDbHelper.getInstance(context).getDatabase();
	}

	/**
	 * 创建where条件
	 */
	private String buildWhereClause(NewsItem item, int hide) {
		// Always yields news_id=? and data_type=?, and buildWhereArgs supplies the two values in
		// that order: news id first, then data type.
		StringBuilder sb = new StringBuilder();
		sb.append("news_id=?")
				.append(" and ")
				.append("data_type=?");
		return sb.toString();
	}

	/**
	 * 创建where条件的参数
	 */
	private String[] buildWhereArgs(NewsItem item) {
		return new String[] { String.valueOf(item.getNewsId()),
				String.valueOf(item.getDataType()) };
	}

	/**
	 * 删除指定news_id的增量记录
	 */
	private void deleteIncrement(String newsId) {
		// Removes every incremental_records row for this news id, whatever its data type; errors
		// are logged and not rethrown, so the caller carries on.
		try {
			db.beginTransaction();
			try {
				db.delete("incremental_records", "news_id=?",
						new String[] { String.valueOf(newsId) });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (final Exception e) {
			logError(e);
		}
	}

	/**
	 * 读取数据，没有数据时返回null
	 */
	private List<NewsItem> readList(final Cursor cursor) {
		// Stays null when the cursor has no rows, so callers must test for null rather than for an
		// empty list.
		List<NewsItem> dataList = null;
		final int len = cursor.getCount();
		if (len != 0 && cursor.moveToFirst()) {
			dataList = new ArrayList<NewsItem>();
			for (int i = 0; i < len; i++) {
				NewsItem data = new NewsItem();
				data.setNewsId(cursor.getString(cursor
						.getColumnIndex("news_id")));
				data.setAppId(cursor.getString(cursor
						.getColumnIndex("app_id")));
				data.setDataType(cursor.getString(cursor
						.getColumnIndex("data_type")));
				data.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				data.setLogo(cursor.getString(cursor
						.getColumnIndex("logo")));
				data.setPname(cursor.getString(cursor
						.getColumnIndex("pname")));
				data.setVcode(cursor.getInt(cursor
						.getColumnIndex("vcode")));
				data.setVname(cursor.getString(cursor
						.getColumnIndex("vname")));
				data.setSize(cursor.getDouble(cursor
						.getColumnIndex("size")));
				data.setDownSize(cursor.getFloat(cursor
						.getColumnIndex("down_size")));
				data.setLink(cursor.getString(cursor
						.getColumnIndex("link")));
				data.setGoldenEggsLink(cursor.getString(cursor
						.getColumnIndex("golden_eggs_link")));

				data.setState(cursor.getInt(cursor
						.getColumnIndex("state")));
				data.setDownloadState(cursor.getInt(cursor
						.getColumnIndex("down_state")));
				data.setEggsState(cursor.getInt(cursor
						.getColumnIndex("golden_eggs_state")));
				data.setGoldenEggsDid(cursor.getString(cursor
						.getColumnIndex("did")));
				data.setGoldenEggs(cursor.getString(cursor
						.getColumnIndex("golden_eggs")));

				data.setAbsolutePath(cursor.getString(cursor
						.getColumnIndex("absolutePath")));
				data.setAbsoluteMd5(cursor.getString(cursor
						.getColumnIndex("absoluteMd5")));

				data.setCheckUrl(cursor.getString(cursor
						.getColumnIndex("checkurl")));

				data.setHide(cursor.getInt(cursor
						.getColumnIndex("hide")));

				// 没有记录大小时，用已缓存文件的大小（MB）补上
				if (data.getSize() == 0) {
					String path = CacheManager.getInstance().resolveFilePath(data);
					File file = new File(path);
					if (file != null && file.exists() && file.isFile()) {
						// Locale.US keeps the decimal separator a dot so parseDouble can read the
						// string back; a 5,242,880-byte file gives 5.0 MB, formatted as "5.00" and
						// stored as 5.0.
						DecimalFormat df = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.US));
						String totalStr = df.format((file.length() * 1.0f / 1024 / 1024));
						double sizeInMb = 0;
						try {
							// If parsing fails the size stays 0, the same as before the fallback.
							sizeInMb = Double.parseDouble(totalStr);
						} catch (Exception e) {
						}
						data.setSize(sizeInMb);
					}
				}

				dataList.add(data);
				// The loop runs getCount times, so this never moves past the last row.
				cursor.moveToNext();
			}
		}
		// Closed on both the empty and the filled path; callers must not reuse the cursor.
		cursor.close();

		return dataList;
	}

	/**
	 * 根据条件查询数据
	 */
	private List<NewsItem> queryList(final String[] columns,
			final String selection, final String[] selectionArgs,
			final String groupBy, final String having, final String orderBy) {
		List<NewsItem> dataList = null;
		// Same flow as query, but the caller picks the columns; increments are reloaded on every
		// call.
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		dataList = readList(cursor);

		// 处理增量数据信息
		List<IncrementInfo> incrementalRecords = incrementalDao.queryAll();
		attachIncrements(dataList, incrementalRecords);

		return dataList;
	}

	/**
	 * 加入增量信息
	 */
	private void attachIncrements(List<NewsItem> records,
			List<IncrementInfo> increments) {
		// Nothing to join when either list is null or empty; the records come back untouched.
		if (records == null || records.size() <= 0 || increments == null
				|| increments.size() <= 0) {
			return;
		}
		// Each increment goes to at most one record: the first record in query order with a
		// matching news id, and the match is removed from the list passed in. Because
		// incrementalDao.queryAll sorts newest first, that record gets the latest increment row
		// for its id. Example: records A and B both with id 7 and one increment for 7, so A gets
		// it and B keeps whatever increment it already had.
		for (NewsItem item : records) {
			for (Iterator<IncrementInfo> it = increments.iterator(); it
					.hasNext();) {
				IncrementInfo info = it.next();
				if (info.getId().equals(item.getNewsId())) {
					item.setIncrement(info);
					// 找到一个之后就从列表中删除
					it.remove();
					break;
				}
			}
		}
	}

	/**
	 * Only type 0 names a column list; any other type returns null, which db.query treats as every
	 * column.
	 */
	private String[] getColumns(int type) {
		String[] columns = null;
		switch (type) {
		case 0:
			columns = new String[] { "news_id", "app_id",
					"data_type", "title", "logo",
					"pname", "vcode", "vname",
					"size", "down_size", "link",
					"golden_eggs_link", "did",
					"golden_eggs", "state",
					"down_state", "golden_eggs_state",
					"absolutePath", "absoluteMd5",
					"hide", "signid", "signMark", "checkurl" };
			break;

		default:
			break;
		}
		return columns;
	}

	/**
	 * Builds a full row from the item; updateTimes is set to the current time on each call, so
	 * every insert or update moves the row to the front of the newest-first queries.
	 */
	private ContentValues buildValues(NewsItem item, int hide) {
		ContentValues values = new ContentValues();
		values.put("news_id", item.getNewsId());
		values.put("app_id", item.getAppId());
		values.put("data_type", item.getDataType());
		values.put("title", item.getTitle());
		values.put("logo", item.getLogo());
		values.put("pname", item.getPname());
		values.put("vcode", item.getVcode());
		values.put("vname", item.getVname());
		values.put("size", item.getSize());
		values.put("down_size", item.getDownSize());
		values.put("link", item.getLink());
		values.put("state", item.getState());
		values.put("down_state", item.getDownloadState());
		values.put("absolutePath", item.getAbsolutePath());
		values.put("absoluteMd5", item.getAbsoluteMd5());
		values.put("golden_eggs_link", item.getGoldenEggsLink());
		values.put("golden_eggs_state", item.getEggsState());
		values.put("did", item.getGoldenEggsDid());
		values.put("golden_eggs", item.getGoldenEggs());
		values.put("checkurl", item.getCheckUrl());
		values.put("hide", hide);
		values.put("updateTimes", System.currentTimeMillis());
		return values;
	}

	private String whereClause(NewsItem item) {
		int hide = item.getHide();
		return buildWhereClause(item, hide);
	}

	/**
	 * The item's own hide value is the one written.
	 */
	private ContentValues toContentValues(NewsItem data) {
		int hide = data.getHide();
		return buildValues(data, hide);
	}

	@Override
	public int update(NewsItem data) {
		// Overwrites every stored column of the rows matching the item's news id and data type,
		// returning the count changed, 0 when nothing matched, or -1 on an exception.
		int result = -1;
		try {
			ContentValues values = toContentValues(data);
			db.beginTransaction();
			try {
				String whereStr = whereClause(data);
				result = db.update(tableName, values, whereStr, buildWhereArgs(data));

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (final Exception e) {
			logError(e);
			result = -1;
		}

		// 处理增量数据信息
		if (data.getIncrement() != null
				&& !data.getIncrement().isValidationSuccess()) {
			// An increment that failed validation is dropped from incremental_records; a valid one
			// is left as stored, since update never writes increment rows.
			deleteIncrement(data.getNewsId());
		}

		// With no increment on the record, any stored increment rows for its news id are removed
		// as well. Both deletions run even when the row update above failed.
		if (data.getIncrement() == null) {
			deleteIncrement(data.getNewsId());
		}

		return result;
	}

	@Override
	public int delete(String where) {
		// The same raw where string is then run on incremental_records, so it should name only
		// columns both tables share, such as news_id, data_type or link; otherwise that second
		// delete fails, is logged there, and its result is ignored. A null where clears both
		// tables.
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

		// 处理增量数据信息
		incrementalDao.delete(where);

		return result;
	}

	@Override
	public long insertAll(NewsItem... data) {
		// Each item is inserted in its own transaction, so one failure does not undo the others.
		// The result reflects only the last item: its new row id, or -1 if it failed or if no
		// items were passed. A record with null in a not-null column such as title or pname is
		// rejected.
		long result = -1;
		for (int i = 0; i < data.length; i++) {
			try {
				ContentValues values = toContentValues(data[i]);
				db.beginTransaction();
				try {
					result = db.insert(tableName, null, values);
					// 处理是否需要增量数据
					if (data[i].getIncrement() != null
							&& data[i].getIncrement().isValidationSuccess()) {
						// Written only when validation succeeded, through the same database
						// handle, so its transaction joins this one.
						incrementalDao.insertAll(data[i].getIncrement());
					}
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

	@Override
	public List<NewsItem> queryAll() {
		// Newest first, because every write stamps updateTimes.
		return query(null, null, null, null, "updateTimes desc ");
	}

	@Override
	public List<NewsItem> query(String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		// Returns null when nothing matches; otherwise each record carries the newest stored
		// increment for its news id, if one exists.
		List<NewsItem> data = null;
		Cursor cursor = db.query(tableName, getColumns(0), selection,
				selectionArgs, groupBy, having, orderBy);
		data = readList(cursor);

		// 处理增量数据信息
		List<IncrementInfo> incrementalRecords = incrementalDao.queryAll();
		attachIncrements(data, incrementalRecords);

		return data;
	}

	public void logError(final Throwable e) {
		FileLogger.error(this.getClass().toString(), e);
	}

	@Override
	public NewsItem findOne(String where) {
		try {
			// Takes the first matching row in whatever order SQLite returns, since no order is
			// given. Its increment is then replaced by incrementalDao.findOne with the same where
			// string, so that string must also be valid on incremental_records; if it is not, the
			// item comes back with no increment.
			List<NewsItem> list = queryList(getColumns(0),
					where, null, null, null, null);
			if (list != null && list.size() > 0) {
				NewsItem item = list.get(0);
				item.setIncrement(incrementalDao.findOne(where));
				return item;
			}
		} catch (final Exception e) {
			logError(e);
		}
		return null;
	}

	@Override
	public List<NewsItem> findRecent(String where) {

		try {
			// Newest first; queryList has already joined increments, and the second pass reloads
			// them and runs the same join again. Returns null when nothing matches or on an
			// exception.
			List<NewsItem> list = queryList(getColumns(0),
					where, null, null, null,
					"updateTimes desc ");
			if (list != null && list.size() > 0) {
				// 处理增量数据信息
				List<IncrementInfo> incrementalRecords = incrementalDao
						.queryAll();
				attachIncrements(list, incrementalRecords);
				return list;
			}
		} catch (final Exception e) {
			logError(e);
		}
		return null;

	}

}
