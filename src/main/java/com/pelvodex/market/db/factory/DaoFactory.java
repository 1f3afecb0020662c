/*
 * Picks the DAO for a table name and builds a new instance on each call; names other than
 * download_records, install_records and not_update give null.
 */
package com.pelvodex.market.db.factory;

import android.content.Context;

import com.pelvodex.market.db.dao.DaoBase;
import com.pelvodex.market.a.b.storage.DownloadRecordDao;
import com.pelvodex.market.a.b.storage.InstallRecordStore;
import com.pelvodex.market.a.b.storage.NotUpdateStore;

/**
 * Dao对象工厂。
 */
public class DaoFactory {
	/**
	 * 根据表名获取Dao管理
	 * @param c 上下文
	 * @param tableName 表名
	 * @return Dao管理，表名未知时为null
	 */
	public static DaoBase create(final Context c, final String tableName) {
		DaoBase dao = null;
		// A null tableName throws here, since equals is called on it.
		if (tableName.equals("download_records")) {
			dao = new DownloadRecordDao(c);
		} else if (tableName.equals("install_records")) {
			dao = new InstallRecordStore(c);
		} else if (tableName.equals("not_update")) {
			dao = new NotUpdateStore(c);
		}
		return dao;
	}
}
