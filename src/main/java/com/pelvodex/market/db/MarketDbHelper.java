/*
 * Keeps one helper and one open database handle in static fields, handed to every DAO through
 * getInstance and getDatabase. getInstance builds the table list first, because SchemaHelper's
 * constructor reads it through createDaos. The constructor then opens the database, which creates
 * or upgrades those tables.
 */
package com.pelvodex.market.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.db.dao.TableSchema;
import com.pelvodex.market.util.FileLogger;

import java.util.ArrayList;
import java.util.List;

public class MarketDbHelper extends SchemaHelper {
	
	// 单例操作
	private static MarketDbHelper instance = null;
	private static SQLiteDatabase database = null;
	private static List<TableSchema> cachedTables = null;

	public static MarketDbHelper getInstance(final Context context) {
		if (instance == null) {
			cachedTables = new ArrayList<TableSchema>();
			// 下载记录表
			cachedTables.add(new DownloadRecordsTable());
			// 增量记录表
			cachedTables.add(new IncrementalRecordsTable());
			// 安装记录表
			cachedTables.add(new InstallRecordsTable());
			// 图片缓存记录列表
			cachedTables.add(new ImageCacheTable());

			// 不需要更新的应用
			cachedTables.add(new NotUpdateTable());

			instance = new MarketDbHelper(context);
		}
		return instance;
	}

	private MarketDbHelper(final Context context) {
		super(context);
		try {
			database = getWritableDatabase();
		} catch (final Exception e) {
			logError(e);
			// Falls back to getReadableDatabase when a writable handle cannot be opened.
			database = getReadableDatabase();
		}
	}
	

	public static void logError(final Throwable e) {
		FileLogger.error(MarketDbHelper.class.toString(), e);
	}

	@Override
	public List<TableSchema> createDaos() {
		return cachedTables;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}
	
	@Override
	public void close() {
		// Clearing instance makes the next getInstance build a fresh helper and reopen the
		// database.
		if(database != null) {
			database.close();
			database = null;
			instance = null;
		}
	}
}
