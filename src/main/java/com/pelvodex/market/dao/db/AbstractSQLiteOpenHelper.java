package com.pelvodex.market.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvodex.market.dao.db.dao.Table;

import java.util.List;

/**
 * Opens the market's database "pelvodex" (version 196) and creates or upgrades each table that the
 * subclass lists, in list order (as db.SchemaHelper does for the other table set).
 */
public abstract class AbstractSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "pelvodex";
	private static final int DB_VERSION = 196;

	public AbstractSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/** The tables to create and upgrade; read when the database is first opened. */
	public abstract List<Table> getTables();

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Table table : getTables()) {
			table.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Table table : getTables()) {
			table.onUpgrade(db, oldVersion, newVersion);
		}
	}
}
