/*
 * Defines the not_update table, with not-null data_type, title, pname, vcode, vname and state
 * columns; the table is dropped and recreated on upgrade, losing its rows.
 */
package com.pelvodex.market.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.db.dao.TableSchema;

public class NotUpdateTable implements TableSchema {
	@Override
	public void create(SQLiteDatabase db) {
		db.execSQL("create table not_update (_id integer primary key autoincrement, "
				+ "news_id text  null, "
				+ "app_id text  null, "
				+ "data_type text not null, "
				+ "title text not null, "
				+ "pname text not null, "
				+ "vcode integer not null, "
				+ "vname text not null, "
				+ "state integer not null, "
				+ "updateTimes DataTime  null " + ");");
	}

	@Override
	public void upgrade(SQLiteDatabase db, int oldV, int newV) {
		db.execSQL("DROP TABLE IF EXISTS not_update");
		create(db);
	}
}
