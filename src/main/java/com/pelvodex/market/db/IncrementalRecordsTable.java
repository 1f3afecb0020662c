/*
 * Defines the incremental_records table used by IncrementalRecordDao, where news_id links each row
 * to a download record; the table is dropped and recreated on upgrade.
 */
package com.pelvodex.market.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.db.dao.TableSchema;

/**
 * 增量记录表
 */
public class IncrementalRecordsTable implements TableSchema {

	@Override
	public void create(final SQLiteDatabase db) {
		// Shares news_id, data_type, link, down_size, hide and updateTimes with download_records,
		// so a where clause naming only those columns runs on both tables, as
		// DownloadRecordDao.delete and findOne need.
		db.execSQL("create table incremental_records (_id integer primary key autoincrement, "
				+ "news_id text not null, "
				+ "data_type text not null, "
				+ "incremental_sourceapk_path text  null, "
				+ "incremental_size real  null, "
				+ "down_size real null, "
				+ "link text  null, "
				+ "incremental_history_download text  null, "
				+ "incremental_history_apk_md5 text  null, "
				+ "incremental_file_md5 text  null, "
				+ "incremental_newapk_md5 text  null, "
				+ "hide integer  null, "
				+ "updateTimes DataTime  null " + ");");
	}

	@Override
	public void upgrade(final SQLiteDatabase db, final int oldV, final int newV) {
		db.execSQL("DROP TABLE IF EXISTS incremental_records");
		create(db);
	}
}
