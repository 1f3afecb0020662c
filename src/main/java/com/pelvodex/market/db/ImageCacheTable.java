/*
 * Defines the image_cache table, which holds image bytes per news id, and drops and recreates it
 * on upgrade, so every cached image row is lost.
 */
package com.pelvodex.market.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.market.db.dao.TableSchema;

public class ImageCacheTable implements TableSchema {
	private final String createSql = "create table image_cache "
			+ "(_id integer primary key autoincrement, news_id text not null, "
			+ "imagedata Blob  null ," + "updateTimes DataTime  null " + ");";

	@Override
	public void create(SQLiteDatabase db) {
		db.execSQL(createSql);
	}

	@Override
	public void upgrade(SQLiteDatabase db, int oldV, int newV) {
		db.execSQL("DROP TABLE IF EXISTS image_cache");
		create(db);
	}
}
