/*
 * Defines the download_records table that DownloadRecordDao reads and writes, and rebuilds it from
 * scratch on any version change.
 */
package com.pelvodex.market.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.db.dao.TableSchema;

/**
 * 下载记录表
 */
public class DownloadRecordsTable implements TableSchema {
	@Override
	public void create(final SQLiteDatabase db) {
		// The not-null columns (news_id, data_type, title, pname, vcode, vname and the three state
		// columns) make an insert fail when the record leaves any of them null.
		db.execSQL("create table download_records (_id integer primary key autoincrement, "
				+ "news_id text not null, "
				+ "app_id text  null, "
				+ "data_type text not null, "
				+ "title text not null, "
				+ "logo text  null, "
				+ "pname text not null, "
				+ "vcode integer not null, "
				+ "vname text not null, "
				+ "size real  null, "
				+ "down_size real null, "
				+ "link text  null, "
				+ "golden_eggs_link text  null, "
				+ "did text  null, "
				+ "golden_eggs text null,"
				+ "signid text  null, "
				+ "checkurl text  null, "
				+ "signMark integer  null, "
				+ "state integer not null, "
				+ "down_state integer not null, "
				+ "golden_eggs_state integer not null, "
				+ "absolutePath text  null, "
				+ "absoluteMd5 text  null, "
				+ "hide integer  null, "
				+ "updateTimes DataTime  null " + ");");
	}

	@Override
	public void upgrade(SQLiteDatabase db, int oldV, int newV) {
		// Dropping loses every stored download record on upgrade.
		db.execSQL("DROP TABLE IF EXISTS download_records");
		create(db);
	}
}
