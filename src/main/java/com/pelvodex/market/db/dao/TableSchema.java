package com.pelvodex.market.db.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 所有表结构都实现该接口
 */
public interface TableSchema {
	/**
	 * 创建表
	 */
	void create(final SQLiteDatabase db);

	/**
	 * 升级表
	 */
	void upgrade(SQLiteDatabase db, int oldV, int newV);
}
