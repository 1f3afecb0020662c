/*
 * Defines the install_records table; unlike download_records, nearly every column is nullable and
 * vcode is text. The table is dropped and recreated on upgrade.
 */
package com.pelvodex.market.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.db.dao.TableSchema;

public class InstallRecordsTable implements TableSchema {
	@Override
	public void create(final SQLiteDatabase db) {
		// updateTimes is declared integer here, while the other tables declare it DataTime.
		db.execSQL("create table install_records (_id integer primary key autoincrement, "
				+ "news_id text  null, "
				+ "data_type text  null,"
				+ "title   null,"
				+ "pname text  null,"
				+ "vcode text  null,"
				+ "vname text  null,"
				+ "updateTimes integer  null,"
				+ "golden_eggs_state text  null,"
				+ "did text  null,"
				+ "tip_state text  null,"
				+ "submit_state text  null,"
				+ "signid text  null,"
				+ "finish integer  null,"
				+ "signMark integer  null"
				+ ");"
				);
	}

	@Override
	public void upgrade(SQLiteDatabase db, int oldV, int newV) {
		db.execSQL("DROP TABLE IF EXISTS install_records");
		create(db);
	}
}
