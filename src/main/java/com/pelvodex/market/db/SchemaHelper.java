/*
 * Opens the app database under a fixed name and version and leaves the schema to TableSchema
 * objects supplied by the subclass. onCreate and onUpgrade visit the tables in list order, passing
 * both versions on upgrade.
 */
package com.pelvodex.market.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvodex.market.db.dao.TableSchema;

import java.util.List;

/**
 * 根据子类提供的表结构列表创建和升级数据库
 */
public abstract class SchemaHelper extends SQLiteOpenHelper {
	private final List<TableSchema> tables;
	private static final String DB_NAME = "pelvodex";
	public SchemaHelper(final Context context) {
		// Raising this version makes SQLiteOpenHelper call onUpgrade, and every table
		// MarketDbHelper supplies answers by dropping and recreating itself.
		super(context, DB_NAME, null, 196);
		// Runs before subclass instance fields are set, so the subclass must return a list that is
		// already built, as MarketDbHelper does with a static field.
		this.tables = createDaos();
	}

	/**
	 * @return 返回自定义的daos
	 */
	public abstract List<TableSchema> createDaos();

	@Override
	public void onCreate(final SQLiteDatabase sqLiteDatabase) {
		for (final TableSchema table : tables) {
			table.create(sqLiteDatabase);
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldV, final int newV) {
		for (final TableSchema table : tables) {
			table.upgrade(sqLiteDatabase, oldV, newV);
		}
	}
}
